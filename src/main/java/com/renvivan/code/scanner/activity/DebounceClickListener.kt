/*
 * Click listener that finishes a MakeQrCodeActivity, ignoring repeat clicks that arrive within
 * delayMillis of the last accepted one.
 */
package com.renvivan.code.scanner.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class DebounceClickListener(//防抖动，不处理短时间内连续的点击事件
    private val target: View,
    private val delayMillis: Long,
    private val activity: MakeQrCodeActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()
        val lastClickTime: Long = getViewTag(target)
        // Passes only when more than delayMillis has elapsed since the stored time (with 500,
        // clicks at 1000 and 1300 finish once), or when the target is Checkable.
        if (now - lastClickTime > delayMillis || target is Checkable) {
            setViewTag(target, now)
            (target as QMUIAlphaImageButton).let {
                activity.finish()
            }
        }
    }
}
