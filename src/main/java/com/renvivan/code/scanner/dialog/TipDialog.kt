/*
 * Shows a modal tip with a message and one button whose text and background the caller supplies.
 * The dialog cannot be closed by the back key or by touching outside it, and it never dismisses
 * itself. Instead, a button tap, accepted only after the 500 ms delay, passes 1 and the dialog to
 * event, which decides what happens next.
 */
package com.renvivan.code.scanner.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class TipDialog(
    context: Context,
    private val backgroundRes: Int,
    private val tipContent: String,
    private val buttonText: String,
    private val event: (which: Int, dialog: Dialog) -> Unit
) : Dialog(context, R.style.dialog_theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips)
        // Together with the next line, this leaves the event callback as the only way the tip goes
        // away.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tvMsg).text = tipContent
        findViewById<TextView>(R.id.tvPositive).text = buttonText
        findViewById<TextView>(R.id.tvPositive).setBackgroundResource(backgroundRes)
        findViewById<TextView>(R.id.tvPositive).setOnClickListener(ButtonClickListener(findViewById<TextView>(R.id.tvPositive),500L,this))

    }

    class ButtonClickListener(private val target: View, private val delayMillis: Long, private val dialog: TipDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - target.getViewTag() > delayMillis || target is Checkable) {
                target.setViewTag(currentTime)
                // which is always 1, since this listener is attached only to tvPositive.
                dialog.event.invoke(1, dialog)
            }
        }
    }

}
