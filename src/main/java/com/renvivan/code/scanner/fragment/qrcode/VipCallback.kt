/*
 * Callback for the VIP notice popup: confirming opens the VIP or login flow on the top activity,
 * and cancelling does nothing.
 */
package com.renvivan.code.scanner.fragment.qrcode

import com.blankj.utilcode.util.ActivityUtils
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.view.NoticeVipView

class VipCallback : NoticeVipView.OnCallBack {
    override fun action() {
        VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
    }

    override fun cancel() {
    }

}
