/*
 * Creates a URL QR code by posting form fields to the server, then switches to the main thread to
 * show the new code, the server's message or a failure toast. Each outcome path ends in one show
 * function, and every show function first dismisses the loading dialog.
 */
package com.renvivan.code.scanner.model

import com.google.gson.Gson
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.manager.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.await
import rxhttp.wrapper.param.RxHttp

suspend fun QrViewModel.createUrlQrRequest(content: String, isDynamicQrCode: String) {
    try {
        // The raw content is wrapped in QrContentModel so Gson can serialize it into the JSON sent
        // as qrCodeContent.
        val qrContentModel = QrContentModel()
        qrContentModel.content = content

        // 最新创建二维码地址接口
        val result = RxHttp.postForm("/api/barcode/addQrCodeData")
            .add("appId", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("qrCodeType", 2)
            .add("qrCodeContent", Gson().toJson(qrContentModel))
            .add("qrCodeName", "网址" + System.currentTimeMillis())
            .add("isDynamicQrCode", isDynamicQrCode)
            .await(CreateUrlQrParser())

        // Only code 200 counts as success; any other code shows the server's msg instead.
        if (result.code == 200) {
            val qrCodeResult = result.data
            val qrCodeLookUrl = result.data.qrCodeLookUrl
            // The show functions touch the dialog, toasts and navigation, so they run on
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                showCreatedQr(qrCodeLookUrl, qrCodeResult)
            }
        } else {
            withContext(Dispatchers.Main) {
                showResultMessage(result)
            }
        }
    } catch (e: Exception) {
        // Any exception from the request, parsing or the success path ends here as a generic
        // failure toast.
        withContext(Dispatchers.Main) {
            showCreateFailure()
        }
    }

}
