/*
 * Decides whether non-VIP users may use a feature, based on a server switch, per-feature local use
 * counts and a server VIP check. loadSwitchConfig fills switchData and posts an EventBus event.
 * Until that reply arrives, isVipRequired is false and the pay getters return defaults. canUseFunc
 * and recordFuncUse read the VIP flag from UserManager and the counts from the FuncSwitchConfig
 * preferences. checkVipStatus refreshes that flag asynchronously and may show one of two dialogs
 * that share the dialogHasShow guard.
 */
package com.renvivan.code.scanner.util

import com.blankj.utilcode.util.ActivityUtils
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.dialog.TipDialog
import com.renvivan.code.scanner.entity.SwitchSetData
import com.renvivan.code.scanner.entity.SwitchSetModel
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.loginAndVip.model.ApiModel
import com.renvivan.code.scanner.loginAndVip.ui.VipCenterActivity
import com.renvivan.code.scanner.manager.UserManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

object FuncSwitchUtils {

    /**
     * Shared by both dialogs, so only one of them is shown at a time. It is cleared only when a
     * dialog's button is pressed or setDialogHasShow is called.
     */
    private var dialogHasShow = false
    /**
     * Stays null until loadSwitchConfig gets a 200 reply; nothing here resets it afterwards.
     */
    private var switchData: SwitchSetData? = null

    @JvmStatic
    fun setDialogHasShow(hasShow: Boolean) {
        dialogHasShow = hasShow
    }
    /**
     * 记录功能使用次数，每次使用功能后调用
     */
    @JvmStatic
    fun recordFuncUse(funName: String) {
        if (UserManager.getInstance().isVip()) {
            //非会员类型，才进行统计
            return
        }
        val helper = createPrefs()
        // Counts are kept only while the switch is off. While it is on, canUseFunc refuses non-VIP
        // users regardless of the count.
        if (!isVipRequired()) {
            //vip开关是关闭的，记录该功能使用次数
            val key = "FuncUseCount$funName"
            val old = helper.getInt2(key, 0)
            helper.putInt2(key, old + 1)
        }
    }

    /**
     * 判断功能是否可以使用
     */
    @JvmStatic
    fun canUseFunc(funName: String): Boolean {
        // The server check completes later and updates UserManager then, so the isVip read below
        // still sees the state from before this call.
        checkVipStatus()
        val isVip = UserManager.getInstance().isVip()
        if (isVip) {
            //vip用户，可以使用任何功能
            return true
        }
        //该功能使用次数
        val funcUseCount = createPrefs().getInt2("FuncUseCount$funName", 0)
        //开关状态是打开的，非vip用户不能使用；关闭的，非vip用户可以使用1次
        return !(isVipRequired() || funcUseCount >= 1)

    }

    @JvmStatic
    fun loadSwitchConfig() {
        RxHttp.postForm("api/switch/getSwitchValueByParam")
            .add("appid", "YOUR_APP_ID")
            .add("channel", App.getInstance().getString(R.string.channel))
            .add("versionCode", 271)
            .add("userId", UserManager.getInstance().getUserId())
            .add("packageName", "com.renvivan.code.scanner")
            .asClass(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ base -> onSwitchResult(base) }, { e -> e.printStackTrace() })
    }

    private fun onSwitchResult(base: SwitchSetModel) {
        // Any other code keeps the previous switchData and posts no event.
        if (base.code == 200) {
            switchData = base.data
            //开关配置加载成功后，发送该事件
            EventBus.getDefault().post(EventBusBean(99995))
        }
    }

    private fun createPrefs(): PreferenceHelper {
        return PreferenceHelper(App.getInstance(), "FuncSwitchConfig")
    }

    private fun isVipRequired(): Boolean {
        return switchData != null && switchData!!.if_need_vip
    }

    @JvmStatic
    fun checkVipStatus() {
        RxHttp.postForm("api/userIsVip")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ base -> onVipStatusResult(base) }, { e -> e.printStackTrace() })
    }

    private fun onVipStatusResult(base: ApiModel) {
        // Only a change in VIP state triggers anything. A local VIP reported as 0 is cleared and
        // warned, and a local non-VIP reported as 1 is saved and told; matching states do nothing.
        if (base.code == 200) {
            val userBean = base.obj
            if (UserManager.getInstance().isVip() && userBean.isVip == 0) {
                //原来是vip用户，现在不是了
                UserManager.getInstance().clearUser()
                showVipExpireDialog()
            } else if (!UserManager.getInstance().isVip() && userBean.isVip == 1) {
                //原来不是vip用户，现在成了
                UserManager.getInstance().saveUser(userBean)
                showVipResultTipsDialog()
            }
        } else if (base.code == -1) {
            //返回-1时清除用户信息
            UserManager.getInstance().clearUser()
        }
    }

    /**
     * 显示vip过期弹窗
     */
    @JvmStatic
    fun showVipExpireDialog() {
        if (dialogHasShow) {
            return
        }
        dialogHasShow = true
        // Takes the activity on top when the reply arrives. The same instance is later passed to
        // VipCenterActivity.start from the button handler.
        val curActivity = ActivityUtils.getTopActivity()
        val dg = TipDialog(
            curActivity,
            R.drawable.icon_dialog_vip,
            "您的会员已失效，请重新开通",
            "开通会员"
        ) { _, dialog ->
            //点击了"开通会员"按钮
            setDialogHasShow(false)
            dialog.dismiss()
            VipCenterActivity.start(curActivity)
        }
        dg.show()
    }

    /**
     * 显示vip结果提示弹窗
     */
    @JvmStatic
    fun showVipResultTipsDialog() {
        if (dialogHasShow) {
            return
        }
        dialogHasShow = true
        val curActivity = ActivityUtils.getTopActivity()
        val msg = curActivity.getString(R.string.text_vip_result_tips)
        val dg = TipDialog(
            curActivity,
            R.drawable.icon_dialog_vip,
            msg,
            "刷新结果"
        ) { _, dialog ->
            //点击了"刷新结果"按钮
            setDialogHasShow(false)
            dialog.dismiss()
            EventBus.getDefault().post(EventBusBean(99998))
        }
        dg.show()
    }

    /**
     * 获取支付渠道，默认为1
     */
    fun getPayMethod(): Int {
        // The default of 1 applies until the switch config has loaded; getWxPayMethod follows the
        // same rule.
        return if (switchData == null) 1 else switchData!!.payMethod
    }

    /**
     * 获取支付Referer，没有时返回空字符串
     */
    fun getPayReferer(): String {
        return switchData?.payReferer ?: ""
    }

    fun getWxPayMethod(): Int {
        return if (switchData == null) 1 else switchData!!.wxPayMethod
    }
}
