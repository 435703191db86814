/*
 * Shows a dialog with one image and a close icon, at 90% of the display width. onCreate inflates
 * the layout, sizes the window and then binds the views. Each icon's listener ignores rapid repeat
 * taps, calls the optional Listener and then dismisses the dialog.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.dialog_one_key_image.*

class ImageDialog(
    context: Context,
    private val image: Drawable,
    private val listener: Listener?
) : Dialog(context, R.style.trans_dialog) {

    interface Listener {
        fun doClose()

        fun onImageClick() {
            //默认为空，非必须实现方法
        }
    }

    companion object {
        fun show2(context: Context, drawableRes: Drawable, listener: Listener?) {
            ImageDialog(context, drawableRes, listener).show()
        }
    }

    private fun bindViews() {
        ivImg.setImageDrawable(image)
        // Both listeners use a 500 ms window, so a tap within 500 ms of the last accepted one does
        // nothing.
        ivImg.setOnClickListener(ImageClickListener(ivImg, 500L, this))
        ivClose.setOnClickListener(CloseClickListener(ivClose, 500L, this))
    }

    private fun adjustDialogWidth() {
        val mWindowManager = window?.windowManager
        val display = mWindowManager?.defaultDisplay
        //为获取屏幕宽、高
        val window = window
        val lp = window?.attributes
        val point = android.graphics.Point()
        display?.getSize(point)
        // Width is 90% of the display width, truncated to an int: a 1080 px display gives 972 px.
        lp?.width = (point.x * 0.9).toInt()
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_one_key_image)
        adjustDialogWidth()
        setCanceledOnTouchOutside(false)
        // Back presses and outside taps leave the dialog open, so it is dismissed from the icon
        // listeners.
        setCancelable(false)
        bindViews()
    }

    class ImageClickListener(
        private val view: View,
        private val interval: Long,
        private val dialog: ImageDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currTime = System.currentTimeMillis()
            // A Checkable view skips the time check. Otherwise the time since the stored tag must
            // exceed interval: with tag 1000, now 1400 and interval 500 the gap is 400, so the tap
            // is dropped.
            if (currTime - view.getViewTag() > interval || view is Checkable) {
                //距上次点击已超过时间间隔
                view.setViewTag(currTime) //记录本次点击时间
                dialog.listener?.onImageClick()
                dialog.dismiss()
            }
        }
    }

    class CloseClickListener(
        private val view: View,
        private val interval: Long,
        private val dialog: ImageDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currTime = System.currentTimeMillis()
            if (currTime - view.getViewTag() > interval || view is Checkable) {
                //距上次点击已超过时间间隔
                view.setViewTag(currTime) //记录本次点击时间
                dialog.listener?.doClose()
                dialog.dismiss()
            }
        }
    }
}
