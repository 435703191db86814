/*
 * Shows a purchase dialog that can't be closed by touching outside it or pressing back. onCreate
 * loads the layout, sets the window width, turns off cancelling, then wires the buy image button
 * and the close text to the optional listener. Each click runs its callback and then dismisses the
 * dialog. Launcher.show builds and shows the dialog in one call.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.renvivan.code.scanner.R

class BuyDialog(context: Context, private var listener: BuyDialogListener?) : Dialog(context, R.style.dialog_buy) {

    private fun bindClickListeners() {
        findViewById<QMUIAlphaImageButton>(R.id.ivBuy).setOnClickListener {
            listener?.doBuy()
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            listener?.doClose()
            dismiss()
        }
    }

    // Sizes the dialog to 80% of the display width.
    private fun applyDialogWidth() {
        val window = window
        val windowManager = window?.windowManager
        val display = windowManager?.defaultDisplay
        val attributes = window?.let { it.attributes }
        val size = Point()
        display?.getSize(size)
        // For example, a 1080-pixel-wide display gives 864. If the window is null, every step is
        // skipped and the width stays unchanged.
        attributes?.width = (size.x * 0.8).toInt()
        window?.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_vip)
        applyDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        bindClickListeners()
        initExtra()
    }

    private fun initExtra() {}

    interface BuyDialogListener {
        /**
         * doBuy has an empty default, so implementers only have to supply doClose.
         */
        fun doBuy() {}
        fun doClose()
    }

    companion object Launcher {
        fun show(context: Context, listener: BuyDialogListener?) {
            val dialog = BuyDialog(context, listener)
            dialog.show()
        }
    }
}
