/*
 * Toggles the selectCode flag of VidView after the same timestamp debounce as the other listeners.
 * VIP users flip the flag and mirror it on the check icon, while other users see a notice popup
 * whose confirm button leads to the VIP or login flow through VipCallback.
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

class CodeClickListener(
    private val target: View,
    private val interval: Long,
    val vidView:VidView
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis() // 当前点击事件
        val lastTime = target.getViewTag() // 上一次点击事件
        if (currentTime - lastTime > interval || target is Checkable) {
            target.setViewTag(currentTime) // 防抖标记时间戳
            if (UserManager.getInstance().isVip()) {
                // selectCode is read later by CreateClickListener, which sends it as "1" or "0",
                // so the icon state must stay in step with it.
                vidView.selectCode=!vidView.selectCode
                vidView.findViewById<ImageView>(R.id.check_edit_im).isSelected=vidView.selectCode

            } else {
                val popup =
                    XPopup.Builder(ActivityUtils.getTopActivity()).dismissOnTouchOutside(true).dismissOnBackPressed(true)
                        .animationDuration(XPopup.getAnimationDuration())
                        .asCustom(
                            NoticeVipView(
                                ActivityUtils.getTopActivity(),"非会员用户无法使用活码生成二维码，请开通会员后再试!"
                            ).addOnCallBack(VipCallback())
                        )
                popup.show()
            }
        }
    }
}
