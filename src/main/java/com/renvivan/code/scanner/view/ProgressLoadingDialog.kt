/*
 * A dialog in the TransparentActivity style that shows the progress_loading layout with a tip
 * text. onCreate widens the window to the screen width and applies isCancelable to both back-key
 * and outside-touch cancelling; null and false both leave the dialog non-cancelable.
 */
package com.renvivan.code.scanner.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.renvivan.code.scanner.R

class ProgressLoadingDialog(
    var mContext: Context,
    private val tipsContent: String = "请稍后...",
    private val isCancelable: Boolean? = false
) : Dialog(mContext, R.style.TransparentActivity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_loading)
        val params = window?.attributes
        // Sets only the width on the window's attributes object; the height is left as it was.
        params?.width = QMUIDisplayHelper.getScreenWidth(mContext)
        setCanceledOnTouchOutside(isCancelable == true)
        setCancelable(isCancelable == true)
        findViewById<TextView>(R.id.tvTipsContent).text = tipsContent
    }

}
