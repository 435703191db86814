/*
 * Handles a non-success server reply: it dismisses any showing loading dialog, then toasts the
 * reply's msg over the current top activity.
 */
package com.renvivan.code.scanner.model

import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.renvivan.code.scanner.entity.QrCodeResultModel

fun QrViewModel.showFilesQrError(qrCode: QrCodeResultModel) {
    if (null != loadingDialog && loadingDialog!!.isShowing) {
        loadingDialog!!.dismiss()

    }
    Toast.makeText(ActivityUtils.getTopActivity(), qrCode.msg, Toast.LENGTH_SHORT).show()
}
