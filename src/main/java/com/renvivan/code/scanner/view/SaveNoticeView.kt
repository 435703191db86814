/*
 * A centered XPopup dialog that shows a result string with cancel and save buttons and a
 * toggleable checkbox image. Each button first dismisses the popup and then passes the current
 * checkbox state to the registered OnCallBack. The caller therefore learns both the choice and the
 * toggle at once. Clicks are debounced per view by keeping the last accepted click time in that
 * view's tag through getViewTag and setViewTag.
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

class SaveNoticeView(context: Context, var result: String) : CenterPopupView(context) {

    /**
     * Both methods receive the checkbox state as it was when the dialog closed.
     */
    interface OnCallBack {
        fun save(select: Boolean)

        fun cancel(select: Boolean)
    }

    var onCallBack: OnCallBack? = null
    var select = false

    /**
     * Returns this so registration can be chained onto construction.
     */
    fun addOnCallBack(onCallBack: OnCallBack): SaveNoticeView {
        this.onCallBack = onCallBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.save_view_layout
    }

    /**
     * Runs after the popup inflates the layout from getImplLayoutId. The result text is set once
     * here, so later changes to result are not shown.
     */
    override fun onCreate() {
        findViewById<TextView>(R.id.result_tv).text = result
        val cancelView = findViewById<TextView>(R.id.action_cancel)
        cancelView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 500ms 内的重复点击忽略
            if (currentTimeMillis - cancelView.getViewTag() > 500L || cancelView is Checkable) {
                cancelView.setViewTag(currentTimeMillis)
                dismiss()
                onCallBack?.cancel(select)
            }
        }
        val sureView = findViewById<TextView>(R.id.action_sure)
        sureView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - sureView.getViewTag() > 500L || sureView is Checkable) {
                sureView.setViewTag(currentTimeMillis)
                dismiss()
                onCallBack?.save(select)
            }
        }
        val selectView = findViewById<ImageView>(R.id.select_im)
        selectView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - selectView.getViewTag() > 500L || selectView is Checkable) {
                selectView.setViewTag(currentTimeMillis)
                // select starts false, and each accepted click flips it and swaps the icon between
                // the select and no_select images.
                select = !select
                if (select) {
                    findViewById<ImageView>(R.id.select_im).setImageResource(R.mipmap.select)
                } else {
                    findViewById<ImageView>(R.id.select_im).setImageResource(R.mipmap.no_select)
                }
            }
        }
    }
}
