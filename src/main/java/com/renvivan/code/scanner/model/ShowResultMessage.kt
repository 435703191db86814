/*
 * Dismisses any showing loading dialog, then toasts the msg from a server result on the top
 * activity.
 */
package com.renvivan.code.scanner.model

import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.renvivan.code.scanner.entity.QrCodeResultModel

fun QrViewModel.showResultMessage(it: QrCodeResultModel?) {
    loadingDialog?.run {
        if (isShowing) {
            dismiss()
        }
    }
    // A null model passes null as the toast text.
    Toast.makeText(ActivityUtils.getTopActivity(), it?.msg, Toast.LENGTH_SHORT).show()
}
