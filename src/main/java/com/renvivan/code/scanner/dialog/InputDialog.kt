/*
 * Bottom popup with a title, a pre-filled text field and two buttons. Cancel only dismisses.
 * Confirm passes the dialog and the current text to event and leaves closing to that callback.
 * Both buttons ignore repeated clicks within 500 ms.
 */
package com.renvivan.code.scanner.dialog

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.lxj.xpopup.core.BottomPopupView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class InputDialog(
    context: Context, val title: String, val hint: String = "请输入...",
    val content: String = "", val negativeText: String = "取消",
    val positiveText: String = "确定", @DrawableRes val negativeBg: Int = R.drawable.shape_gradient_25,
    @DrawableRes val positiveBg: Int = R.drawable.shape_grey_line_r_15, val event: (InputDialog, String) -> Unit
) : BottomPopupView(context) {


    override fun getImplLayoutId(): Int = R.layout.dialog_input

    override fun onCreate() {
        super.onCreate()
        val titleView = findViewById<TextView>(R.id.title_tv)
        titleView.text = title
        val editText = findViewById<EditText>(R.id.input_et)
        editText.setText(content)
        editText.hint = hint
        val negativeTv = findViewById<TextView>(R.id.negative_tv)
        negativeTv.text = negativeText
        negativeTv.setBackgroundResource(negativeBg)
        negativeTv.setOnClickListener(InputDismissListener(negativeTv, 500L, this))
        val positiveTv = findViewById<TextView>(R.id.positive_tv)
        positiveTv.text = positiveText
        positiveTv.setBackgroundResource(positiveBg)
        // The EditText is read at click time, so event gets what the user typed, not the initial
        // content.
        positiveTv.setOnClickListener(InputSubmitListener(positiveTv, 500L, this, editText))


    }


    // 防重复点击，提交输入内容
    class InputSubmitListener(
        private val target: View,
        private val interval: Long,
        private val dialog: InputDialog,
        private val editText: EditText
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // A click counts only when more than interval ms have passed since the last accepted
            // one stored with setViewTag. With clicks at 1000 and 1300 ms the gap is 300, so the
            // second is ignored; a click at 1600 ms is accepted. A Checkable target skips the
            // check.
            if (currentClickTime - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(currentClickTime)
                val textView = target as TextView
                // The dialog stays open here; event decides whether to dismiss it.
                dialog.event.invoke(dialog, editText.text.toString())
            }
        }

    }


    // 防重复点击，关闭弹窗
    class InputDismissListener(
        private val target: View,
        private val interval: Long,
        private val dialog: InputDialog
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // Same rule as confirm, but timed on the cancel button's own tag.
            if (currentClickTime - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(currentClickTime)
                val textView = target as TextView
                dialog.dismiss()
            }
        }

    }


}
