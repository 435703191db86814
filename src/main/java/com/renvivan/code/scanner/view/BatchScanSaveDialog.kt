/*
 * A dialog that shows a file name and offers close, save and share, reporting the choice to an
 * optional TipListener. showDialog builds and shows it in one call. onCreate sets the content view
 * before sizing and wiring, because the findViewById lookups in initEvent need that layout. The
 * dialog cannot be cancelled by the back key or outside taps, so the three buttons are the only
 * way out.
 */
package com.renvivan.code.scanner.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.renvivan.code.scanner.R

class BatchScanSaveDialog(context: Context, private var fileName: String,
    private var mListener: TipListener?
) : Dialog(context, R.style.Bottom_Dialog_Style) {

    companion object {
        fun showDialog(context: Context,
                       fileName: String,
                       listener: TipListener?) {
            BatchScanSaveDialog(context,fileName,listener).show()
        }
    }

    private fun initEvent(){
        findViewById<TextView>(R.id.tvFileName).text = fileName
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Close dismisses before notifying, while save and share notify first and then
            // dismiss.
            dismiss()
            mListener?.doClose()
        }

        findViewById<TextView>(R.id.tvSaveTxt).setOnClickListener {
            mListener?.doSave()
            dismiss()
        }

        findViewById<TextView>(R.id.tvShareTxt).setOnClickListener {
            mListener?.doShare()
            dismiss()
        }
    }

    private fun setWidth(){
        // Sizes the window to 75% of the display width, for example 1080 px wide gives 810 px.
        val wm = window?.windowManager
        val display = wm?.defaultDisplay
        val lp = window?.attributes
        val size = Point()
        display?.getSize(size)
        lp?.width = (size.x * 0.75).toInt() //设置宽度
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_batch_scan_save_layout)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initEvent()
    }

    interface TipListener {
        fun doSave()
        fun doShare()
        fun doClose()
    }

}
