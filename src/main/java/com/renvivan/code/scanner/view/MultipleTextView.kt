package com.renvivan.code.scanner.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The look-count text of an online QR row: the count, or an underlined prompt.
 */
class MultipleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setContentText(content: String) {
        text = content
    }

    fun setContentTextUnderline(underline: Boolean) {
        paintFlags = if (underline) paintFlags or Paint.UNDERLINE_TEXT_FLAG
        else paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }
}
