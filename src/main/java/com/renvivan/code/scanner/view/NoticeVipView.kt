/*
 * A centred XPopup dialog with a message and two buttons, cancel and action. onCreate sets the
 * message when content is non-null and wires both buttons; each dismisses the popup and then calls
 * the matching OnCallBack method if a listener is set. Each button's taps are throttled
 * separately, 500 ms apart, through that button's own view tag.
 */
package com.renvivan.code.scanner.view

import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

/**
 * 弹窗提示消息提示框
 */
class NoticeVipView(context: Context, var content: String? = null) : CenterPopupView(context) {

    var onCallBack: OnCallBack? = null

    /**
     * Returns this so the listener can be attached in a chain, e.g. NoticeVipView(ctx,
     * text).addOnCallBack(cb).
     */
    public fun addOnCallBack(onCallBack: OnCallBack) :NoticeVipView {
        this.onCallBack = onCallBack
        return this
    }

    override fun getImplLayoutId(): Int {
       return R.layout.notice_vip_layout
    }

    override fun onCreate() {
        super.onCreate()
        if (content != null){
            findViewById<TextView>(R.id.content_tv).text = content
        }
        val cancelTv = findViewById<TextView>(R.id.cancel)
        cancelTv.setOnClickListener {
            // 500毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancelTv.getViewTag() > 500L || cancelTv is Checkable) {
                cancelTv.setViewTag(currentTimeMillis)
                dismiss()
                // The listener is read at click time, so one attached after onCreate still
                // receives the call.
                if (onCallBack != null)  onCallBack!!.cancel()
            }

        }

        val actionTv = findViewById<TextView>(R.id.action)
        actionTv.setOnClickListener {
            // 500毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - actionTv.getViewTag() > 500L || actionTv is Checkable) {
                actionTv.setViewTag(currentTimeMillis)
                dismiss()
                if (onCallBack != null)  onCallBack!!.action()
            }

        }

    }

    /**
     * action follows the action button and cancel the cancel button; both come after dismiss.
     */
    interface OnCallBack{
        fun action()
        fun cancel()

    }
}
