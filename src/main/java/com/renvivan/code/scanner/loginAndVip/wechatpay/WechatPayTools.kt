// Stand-in for the WeChat pay service (unified order and the WeChat app's pay answer): a plain stand-in that answers unpaid unless a test asks otherwise.
package com.renvivan.code.scanner.loginAndVip.wechatpay

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatPayTools {

    /** Set only by a test's own call; the app, settings and the start never set it. */
    var paidNext = false

    /**
     * Registers the app with the WeChat SDK and answers through [callback] on the main thread with
     * WeChat's error code and a message. No pay service is reached: the answer is "not installed"
     * (ERR_COMM) or "cancelled" (ERR_USER_CANCEL); only after a test sets [paidNext] is the next
     * payment answered paid (ERR_OK), once.
     */
    @JvmStatic
    fun wechatPayUnifyOrder(
        activity: Activity,
        appId: String,
        mchId: String,
        apiKey: String,
        model: WechatModel,
        callback: (Int, String) -> Unit
    ) {
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        api.registerApp(appId)
        val paid = paidNext
        paidNext = false
        activity.runOnUiThread {
            if (paid) {
                callback(BaseResp.ErrCode.ERR_OK, "支付成功")
            } else if (api.isWXAppInstalled) {
                callback(BaseResp.ErrCode.ERR_USER_CANCEL, "支付取消")
            } else {
                callback(BaseResp.ErrCode.ERR_COMM, "请先安装微信")
            }
        }
    }
}
