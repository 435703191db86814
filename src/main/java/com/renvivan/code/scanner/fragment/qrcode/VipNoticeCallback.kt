/*
 * Handles the VIP notice popup's buttons: action calls openVipOrLogin with the top activity, and
 * cancel does nothing.
 */
package com.renvivan.code.scanner.fragment.qrcode

import com.blankj.utilcode.util.ActivityUtils
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.view.NoticeVipView

class VipNoticeCallback : NoticeVipView.OnCallBack{
    override fun action() {
        VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
    }

    override fun cancel() {

    }
}
