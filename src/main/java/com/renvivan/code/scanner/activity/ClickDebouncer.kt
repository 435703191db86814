/*
 * Handles clicks on the share button by dropping repeats that arrive within the interval, using a
 * timestamp stored as the view's tag, and passes accepted clicks to the result activity.
 */
package com.renvivan.code.scanner.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

/**
 * 点击防抖
 */
class ClickDebouncer(private val target: View, private val intervalMillis: Long, private val activity: ScanResultNewActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val st = System.currentTimeMillis()
        // A click counts only if more than intervalMillis has passed since the stored time, unless
        // the target is Checkable. For example, with a stored time of 1000, interval 500 and a
        // click at 1400, the difference is 400 and the click is ignored.
        if (st - target.getViewTag() > intervalMillis || target is Checkable) {
            target.setViewTag(st)
            target as QMUIAlphaImageButton
            activity.onShareClicked()
        }
    }
}
