/*
 * Completes a successful create: it closes the loading dialog, posts true to createLiveData, posts
 * event 10003 on the default EventBus, then routes to the online image edit screen with the look
 * URL and the result.
 */
package com.renvivan.code.scanner.model

import com.therouter.TheRouter
import com.renvivan.code.scanner.entity.QrCodeResult
import com.renvivan.code.scanner.entity.event.EventBusBean
import org.greenrobot.eventbus.EventBus

fun QrViewModel.showCreatedQr(qrCodeLookUrl: String?, qrCodeResult: QrCodeResult?) {
    loadingDialog?.run {
        if (isShowing) {
            dismiss()
        }
    }
    createLiveData.postValue(true)
    EventBus.getDefault().post(EventBusBean(10003))
    TheRouter.build("http://activity/OnlineQrImageEditActivity").run {
        withString("mContent", qrCodeLookUrl)
        // Callers must pass a non-null qrCodeResult, since !! throws otherwise.
        withObject("qrCodeResult", qrCodeResult!!)
        navigation()
    }
}
