/*
 * Opens the file picker screen from FileView's select card through TheRouter, passing a
 * SelectFileCallback that will receive the chosen files; repeat clicks inside the delay are
 * ignored unless the target is Checkable.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.view.View
import android.widget.Checkable
import com.therouter.TheRouter
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class FileSelectClickListener(private val target: View,
                              private val delay: Long,
                              private val fileView: FileView, private val context: Context) : View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // ignore repeated clicks within the delay
        if (currentTimeMillis - target.getViewTag() > delay || target is Checkable) {
            target.setViewTag(currentTimeMillis)
            // A new callback is built on each accepted click, bound to this listener's FileView
            // and context.
            TheRouter.build("http://activity/SelectFileActivity")
                .withObject("onSelectFileCallBack", SelectFileCallback(fileView,context))
                .navigation()
        }
    }
}
