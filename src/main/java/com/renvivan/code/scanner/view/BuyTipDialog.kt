/*
 * A purchase prompt with Cancel and Open VIP buttons whose text ends in a tappable agreement link.
 * onCreate inflates the layout, sets the width and wires the buttons, in that order, since the
 * lookups need the layout. Only Open VIP calls the listener, through doBuy, before dismissing;
 * Cancel just closes. The link opens PrivacyActivity and does not close the dialog.
 */
package com.renvivan.code.scanner.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.blankj.utilcode.util.SpanUtils

class BuyTipDialog(context: Context,
                   private var mListener: TipListener?) : Dialog(context, R.style.Bottom_Dialog_Style) {

    companion object {
        fun showDialog(context: Context, listener: TipListener?) {
            BuyTipDialog(context,listener).show()
        }
    }

    private fun initEvent(){

        setProtocolStyle()

        // Cancel dismisses without telling the listener.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }

    }

    private fun setProtocolStyle() {
        //协议点击事件
        val builder = SpanUtils()
        builder.append("我已阅读并同意")
        // With SpanUtils, the color and click span set next apply to this segment, not to the
        // prefix text before it.
        builder.append("")
        builder.setForegroundColor(ContextCompat.getColor(context, R.color.theme))
        builder.setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The argument 2 is passed through unchanged to PrivacyActivity.start.
                    PrivacyActivity.start(context, 2)
                }

                // Overrides ClickableSpan's default link color and underline so the link is drawn
                // in the theme color without an underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.theme)
                    ds.isUnderlineText = false
                }
            })
        findViewById<TextView>(R.id.tvContent).text = builder.create()
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight hides the tinted background shown on press.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
    }

    private fun setWidth(){
        val wm = window?.windowManager
        val display = wm?.defaultDisplay
        val lp = window?.attributes
        val size = Point()
        display?.getSize(size)
        // 75% of the display width, for example 720 px gives 540 px.
        lp?.width = (size.x * 0.75).toInt() //设置宽度
        window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_drawer_layout)
        setWidth()
        setCanceledOnTouchOutside(false)
        // Back and outside taps cannot close it, so one of the two buttons must be used.
        setCancelable(false)
        initEvent()
    }

    interface TipListener {
        fun doBuy()
    }

}
