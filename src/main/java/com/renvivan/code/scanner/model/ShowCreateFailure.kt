/*
 * Dismisses the loading dialog if it is showing, then toasts a fixed creation-failure message on
 * the top activity.
 */
package com.renvivan.code.scanner.model

import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils

fun QrViewModel.showCreateFailure() {
    loadingDialog?.run {
        if (isShowing) {
            dismiss()
        }
    }
    Toast.makeText(ActivityUtils.getTopActivity(), "创建失败", Toast.LENGTH_SHORT).show()
}
