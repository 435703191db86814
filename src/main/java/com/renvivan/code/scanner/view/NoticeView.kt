/*
 * A centred XPopup dialog that shows a message from the notice_picker layout with a close icon.
 * onCreate binds the close icon to dismiss, accepting at most one tap per 500 ms, and puts content
 * into the text view only when content is non-null; otherwise the layout's own text stays.
 */
package com.renvivan.code.scanner.view

import android.content.Context
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

/**
 * 弹窗提示消息提示框
 */
class NoticeView(context: Context, var content: String? = null) : CenterPopupView(context) {

    var onCallBack: OnCallBack? = null

    /**
     * Replaces any listener set earlier.
     */
    public fun addOnCallBack(onCallBack: OnCallBack) {
        this.onCallBack = onCallBack
    }

    override fun getImplLayoutId(): Int {
       return R.layout.notice_picker
    }

    override fun onCreate() {
        super.onCreate()
        val closeView = findViewById<ImageView>(R.id.pop_close)
        closeView.setOnClickListener {
            // 500毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // The same 500 ms throttle, kept on the close icon's own tag; Checkable views bypass
            // it.
            if (currentTimeMillis - closeView.getViewTag() > 500L || closeView is Checkable) {
                closeView.setViewTag(currentTimeMillis)
                dismiss()
            }

        }
        if (content != null){
            findViewById<TextView>(R.id.content_tv).text = content
        }

    }

    interface OnCallBack{
        fun close()
    }
}
