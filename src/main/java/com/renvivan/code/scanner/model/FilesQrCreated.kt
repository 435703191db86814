/*
 * Handles a created QR code by closing any showing loading dialog, posting event 10003 and setting
 * createLiveData to true. It then opens the online image editor with the look URL and the result
 * record.
 */
package com.renvivan.code.scanner.model

import com.therouter.TheRouter
import com.renvivan.code.scanner.entity.QrCodeResult
import com.renvivan.code.scanner.entity.event.EventBusBean
import org.greenrobot.eventbus.EventBus

fun QrViewModel.showFilesQrCreated(qrCodeLookUrl: String?, data: QrCodeResult) {

    if (null != loadingDialog && loadingDialog!!.isShowing) {
        loadingDialog!!.dismiss()
    }

    EventBus.getDefault().post(EventBusBean(10003))
    createLiveData.postValue(true)
    // postValue delivers on the main thread later, so observers may see the flag after navigation
    // starts.
    TheRouter.build("http://activity/OnlineQrImageEditActivity")
        .withString("mContent",qrCodeLookUrl)
        .withObject("qrCodeResult", data).navigation()

}
