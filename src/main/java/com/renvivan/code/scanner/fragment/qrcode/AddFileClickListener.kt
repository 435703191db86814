/*
 * Handles the add-video click: it drops clicks that come within interval milliseconds of the last
 * accepted one. It then either launches the media picker held by VidView for a single video or,
 * for non-VIP users, opens the VIP or login flow on the top activity.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ActivityUtils
import com.doris.media.picker.model.MediaPickerParameter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class AddFileClickListener(
    private val target: View,
    private val interval: Long,
    val vidView: VidView
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis() // 当前点击事件
        val lastTime = target.getViewTag() // 上一次点击事件
        // Debounce: with interval 500, a tap at 1400 after one accepted at 1000 gives 400 and is
        // ignored; Checkable targets always pass.
        if (currentTime - lastTime > interval || target is Checkable) {
            target.setViewTag(currentTime) // 防抖标记时间戳
            if(UserManager.getInstance().isVip()){
                vidView.pickerMedia?.launch(
                            MediaPickerParameter()
                                .sureTextColorRes(R.color.md_theme_light_primary)
                                .video()
                                .max(1)
                                .requestCode(3)
                        )

            }else{
                VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
            }
        }
    }
}
