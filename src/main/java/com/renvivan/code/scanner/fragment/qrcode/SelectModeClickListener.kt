/*
 * Handles FileView's mode row. A VIP user flips selectCode and the check icon's selected state
 * together, while any other user gets a VIP notice popup built on the top activity. Clicks inside
 * the delay after the last accepted one are dropped unless the target is Checkable.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.NoticeVipView

class SelectModeClickListener(
    private val target: View,
    private val delay: Long,
    private val fileView: FileView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // ignore repeated clicks within the delay
        if (currentTimeMillis - target.getViewTag() > delay || target is Checkable) {
            // Only accepted clicks store a new time: with delay 500, after an accepted click at
            // 1000, a click at 1300 is dropped and one at 1600 is accepted, since 600 exceeds 500.
            target.setViewTag(currentTimeMillis)
            if (UserManager.getInstance().isVip()) {
                fileView.selectCode = !fileView.selectCode
                fileView.findCachedView<ImageView>(R.id.check_edit_im).isSelected = fileView.selectCode
            }else {
                val pupBuilder = XPopup.Builder(ActivityUtils.getTopActivity())
                pupBuilder.dismissOnTouchOutside(true)
                pupBuilder.dismissOnBackPressed(true)
                pupBuilder.animationDuration(XPopup.getAnimationDuration())
                val noticeVipView = NoticeVipView(
                    ActivityUtils.getTopActivity(),
                    "非会员用户无法使用活码生成二维码，请开通会员后再试!"
                ).addOnCallBack(VipNoticeCallback())
                pupBuilder.asCustom(noticeVipView)
                noticeVipView.show()
            }
        }
    }
}
