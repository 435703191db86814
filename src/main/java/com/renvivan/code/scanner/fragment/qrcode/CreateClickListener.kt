/*
 * Starts QR creation from the video screen after the shared timestamp debounce. A VIP user with at
 * least one picked file triggers QrViewModel.toCreateFilesQr with the file list, the selectCode
 * flag and the description text; an empty list shows a toast instead, and a non-VIP user is sent
 * to the VIP or login flow.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class CreateClickListener(
    private val target: View,
    private val interval: Long,
    val vidView: VidView,
    val context: Context
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis() // 当前点击事件
        val lastTime = target.getViewTag() // 上一次点击事件
        if (currentTime - lastTime > interval || target is Checkable) {
            target.setViewTag(currentTime) // 防抖标记时间戳
            if(UserManager.getInstance().isVip()){
                if (vidView.list.isNotEmpty()) {
                    val content=vidView.findViewById<EditText>(R.id.vid_des).text.toString()
                    // selectCode maps true to "1" and false to "0"; nothing is sent when
                    // qrViewModel was never bound.
                    vidView.qrViewModel?.toCreateFilesQr(vidView.list,vidView.selectCode.let { s->if (s)"1" else "0"},content, "6")
                }else{
                    Toast.makeText(context,"请选择视频后制作",Toast.LENGTH_SHORT).show()
                }
            }else{
                VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
            }
        }
    }
}
