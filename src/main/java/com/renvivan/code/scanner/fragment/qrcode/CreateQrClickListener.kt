/*
 * Handles FileView's create button. Clicks too soon after the last accepted one are dropped. A
 * user who is not logged in is sent to the login screen, an empty file list only shows a toast,
 * and otherwise the view model is asked to create a QR code from the list.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class CreateQrClickListener(
    private val target: View,
    private val delay: Long,
    private val fileView: FileView, private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // ignore repeated clicks within the delay
        if (currentTimeMillis - target.getViewTag() > delay || target is Checkable) {
            target.setViewTag(currentTimeMillis)
            if (UserManager.getInstance().isLogin()){
                if (fileView.list.isEmpty()){
                    Toast.makeText(context,"请上传文件",Toast.LENGTH_SHORT).show()
                }else{
                    // selectCode is sent as "1" when set and "0" otherwise; with no view model
                    // bound, the safe call does nothing.
                    fileView.qrViewModel?.toCreateFilesQr(fileView.list,if(fileView.selectCode) "1" else "0","","8")
                }
            }else{
                LoginIndexActivity.start(context,false)
            }
        }
    }
}
