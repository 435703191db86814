/*
 * Gives a WebView page a JavaScript-callable hook that shows a non-cancelable loading dialog and
 * sets the H5 loading flag on H5PayActivity. Dialog work is posted to the UI thread, because
 * JavaScript interface calls arrive on a WebView background thread.
 */
package com.renvivan.code.scanner.entity

import android.content.Context
import android.webkit.JavascriptInterface
import com.renvivan.code.scanner.loginAndVip.ui.H5PayActivity
import com.renvivan.code.scanner.view.ProgressLoadingDialog
import org.jetbrains.anko.runOnUiThread

class WebAppInterface(val context: Context) {

    private var progressLoadingDialog: ProgressLoadingDialog? = null

    private fun showLoadingDialog(tipMessage: String = "加载中", isCancelable: Boolean = false) {
        context.runOnUiThread {
            // Dismisses any earlier dialog first, so only one dialog stays referenced.
            progressLoadingDialog?.dismiss()
            progressLoadingDialog = ProgressLoadingDialog(
                    context, tipMessage, isCancelable
            )
            progressLoadingDialog?.show()
        }
    }

    fun hideLoadingDialog() {
        context.runOnUiThread {
            progressLoadingDialog?.dismiss()
        }
    }

    @JavascriptInterface
    fun showH5Loading() {
        showLoadingDialog()
        H5PayActivity.setH5Loading(true)
    }


}
