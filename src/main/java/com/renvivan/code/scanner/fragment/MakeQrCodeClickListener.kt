/*
 * Opens MakeQrCodeActivity from the record fragment's activity when its button is clicked. It uses
 * the same time-stamp throttle as the other record buttons, so repeated taps within interval are
 * ignored.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.renvivan.code.scanner.activity.MakeQrCodeActivity
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import org.jetbrains.anko.startActivity

class MakeQrCodeClickListener(
    private val target: View,
    private val interval: Long,
    private val fragment: QrRecordFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val time = System.currentTimeMillis()
        //如果本次点击事件和上次点击事件之间的时间大于间隔才执行 || target为Checkable控件
        if ((time - target.getViewTag()) > interval || target is Checkable) {
            target.setViewTag(time)
            //生成二维码
            target as QMUIAlphaTextView
            // Anko's startActivity starts it with no extras.
            fragment.requireActivity().startActivity<MakeQrCodeActivity>()
        }
    }
}
