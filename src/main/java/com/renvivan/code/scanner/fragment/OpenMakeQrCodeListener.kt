/*
 * Opens MakeQrCodeActivity from the fragment's host activity. Clicks that arrive within interval
 * milliseconds of the last accepted one are ignored, unless the button is Checkable.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import com.renvivan.code.scanner.activity.MakeQrCodeActivity
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import org.jetbrains.anko.internals.AnkoInternals

class OpenMakeQrCodeListener(private val button: View, private val interval: Long,private val fragment: LiveQrRecordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - getViewTag(button) > interval || button is Checkable) {
            //设置tag
            setViewTag(button, now)
        } else {
            return
        }
        // The empty array passes no extras to the new activity.
        AnkoInternals.internalStartActivity(fragment.requireActivity(), MakeQrCodeActivity::class.java, arrayOf())
    }

}
