/*
 * Handles a request that threw: it closes any showing loading dialog and toasts a fixed failure
 * message instead of the error's details.
 */
package com.renvivan.code.scanner.model

import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils

fun QrViewModel.showFilesQrFailed() {
    if (null != loadingDialog && loadingDialog!!.isShowing) {
        loadingDialog!!.dismiss()

    }
    Toast.makeText(ActivityUtils.getTopActivity(), "创建失败", Toast.LENGTH_SHORT).show()
}
