/*
 * Handles the select row: after the same debounce as the create button, a VIP user toggles
 * imagesView.selectCode. Non-VIP users get the live-code membership notice instead.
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

class ImagesViewSelectClickListener(
    private val view: View,
    private val delay: Long,
    private val imagesView: ImagesView
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val curTime = System.currentTimeMillis()
        // Clicks within delay ms of the last accepted one are dropped unless the view is
        // Checkable. An accepted click stores its own time as the new reference.
        if (curTime - this.view.getViewTag() > delay || this.view is Checkable) {
            this.view.setViewTag(curTime)
            if (UserManager.getInstance().isVip()) {
                imagesView.selectCode = !imagesView.selectCode
                // The icon's selected state mirrors the new selectCode, so the flag and the
                // checkmark stay in step.
                imagesView.findCachedView(R.id.check_edit_im)
                    ?.let { it as ImageView }?.isSelected = imagesView.selectCode
            } else {
                // The notice is built on the topmost activity rather than on this view's context.
                val v = NoticeVipView(
                    ActivityUtils.getTopActivity(), "非会员用户无法使用活码生成二维码，请开通会员后再试!"
                ).addOnCallBack(ImagesViewCodeCallback())
                XPopup.Builder(ActivityUtils.getTopActivity())
                    .dismissOnTouchOutside(true)
                    .dismissOnBackPressed(true)
                    .animationDuration(XPopup.getAnimationDuration())
                    .asCustom(v).show()
            }
        }
    }
}
