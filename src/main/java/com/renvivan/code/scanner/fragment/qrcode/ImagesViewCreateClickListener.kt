/*
 * Handles the create button: after a debounce check, a logged-in user's real image files are sent
 * to the view model to create a file QR code. A user who is not logged in is sent to the login
 * screen instead, and an empty selection only shows a toast.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class ImagesViewCreateClickListener(
    private val view: View,
    private val delay: Long,
    private val imagesView: ImagesView,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(view: View) {
        val curTime = System.currentTimeMillis()
        // The view tag holds the last accepted click time. With delay 500, a last click at 1000
        // and a new click at 1400, the gap of 400 is not above 500, so the click is ignored.
        // Checkable views skip this check.
        if (curTime - this.view.getViewTag() > delay || this.view is Checkable) {
            this.view.setViewTag(curTime)

            if (UserManager.getInstance().isLogin()) {

                // Skips the pathless placeholder in slot 0 so that only picked files are sent.
                val files = arrayListOf<FileItem>()
                imagesView.list.forEach {
                    if (it.path != null) {
                        files.add(it)
                    }
                }
                if (files.isEmpty()) {
                    Toast.makeText(context, "请选择图片后制作", Toast.LENGTH_SHORT).show()
                    return
                }
                imagesView.qrViewModel?.toCreateFilesQr(
                    files,
                    if (imagesView.selectCode) "1" else "0",
                    "",
                    "7"
                )

            } else {
                LoginIndexActivity.start(context, false)

            }
        }
    }
}
