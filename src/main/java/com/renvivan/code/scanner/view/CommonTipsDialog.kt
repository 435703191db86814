/*
 * A general two-button confirmation dialog whose title, message, button labels, label colors and
 * button backgrounds all come from the caller. The color arguments are color resource IDs resolved
 * with ContextCompat.getColor, and the background arguments are drawable resource IDs. onCreate
 * inflates the layout, sets the width to three quarters of the screen and then binds the views.
 * Each button passes the dialog to the listener and then dismisses it; the back key and outside
 * taps cannot close it.
 */
package com.renvivan.code.scanner.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renvivan.code.scanner.R
import org.jetbrains.anko.backgroundResource

class CommonTipsDialog(context: Context,
                       private var title: String = "",
                       private var content: String,
                       private var leftText: String = "",
                       private var leftTextColor: Int = R.color.black,
                       private var leftBtnBgColor: Int = R.drawable.btn_gray_bg,
                       private var rightText: String = "",
                       private var rightTextColor: Int = R.color.black,
                       private var rightBtnBgColor: Int = R.drawable.btn_bg,
                       private var mListener: TipListener?
) : Dialog(context, R.style.Bottom_Dialog_Style) {

    companion object {
        /**
         * The listener comes before rightBtnBgColor here, unlike the constructor, so positional
         * callers must follow this order; the values are forwarded in constructor order.
         */
        fun showDialog(context: Context,
                       title: String = "",
                       content: String,
                       leftText: String = "",
                       leftTextColor: Int = R.color.black,
                       leftBtnBgColor: Int = R.drawable.btn_gray_bg,
                       rightText: String = "",
                       rightTextColor: Int = R.color.black,
                       listener: TipListener?,
                       rightBtnBgColor: Int = R.drawable.btn_bg
        ) {
            CommonTipsDialog(
                context, title, content, leftText, leftTextColor, leftBtnBgColor,
                rightText, rightTextColor, rightBtnBgColor, listener
            ).show()
        }
    }

    private fun initViewAndData(){
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvLeftBtn).text = leftText
        findViewById<TextView>(R.id.tvLeftBtn).setTextColor(ContextCompat.getColor(context, leftTextColor))
        // backgroundResource is Anko's setter for a drawable resource ID, so leftBtnBgColor must
        // name a drawable, not a color.
        findViewById<TextView>(R.id.tvLeftBtn).backgroundResource = leftBtnBgColor
        findViewById<TextView>(R.id.tvRightBtn).text = rightText
        findViewById<TextView>(R.id.tvRightBtn).setTextColor(ContextCompat.getColor(context, rightTextColor))
        findViewById<TextView>(R.id.tvRightBtn).backgroundResource = rightBtnBgColor

        findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            // The listener runs before dismiss, so it can still read the dialog it receives.
            mListener?.doLeftEvent(this)
            dismiss()
        }
        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
            mListener?.doRightEvent(this)
            dismiss()
        }
    }

    private fun setWidth(){
        val wm = window?.windowManager
        val display = wm?.defaultDisplay
        val lp = window?.attributes
        val size = Point()
        display?.getSize(size)
        // 75% of the display width, for example 1080 px gives 810 px.
        lp?.width = (size.x * 0.75).toInt() //设置宽度
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_layout)
        setWidth()
        setCanceledOnTouchOutside(false)
        // Neither back nor outside taps close it, so every exit goes through one of the two
        // buttons and the listener.
        setCancelable(false)
        initViewAndData()
    }

    interface TipListener {
        /**
         * The empty default body makes this optional for implementers, so only doRightEvent must
         * be written; the left button still dismisses.
         */
        fun doLeftEvent(dialog: CommonTipsDialog) {
        }

        fun doRightEvent(dialog: CommonTipsDialog)
    }

}
