/*
 * Registers a piece of text as a new QR code on the server and, on success, opens the online image
 * editor for the record the server returns. The text is wrapped in a QrContentModel, turned into
 * JSON and posted as a form. The call suspends until RxHttp parses the reply into a
 * QrCodeResultModel. Success, a non-200 code and a thrown exception each switch to the main thread
 * and close any showing loading dialog before touching the UI.
 */
package com.renvivan.code.scanner.model

import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.therouter.TheRouter
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.QrCodeResultModel
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.entity.event.EventBusBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.await
import rxhttp.wrapper.parse.SimpleParser
import rxhttp.wrapper.param.RxHttp

suspend fun QrViewModel.createTextQr(content: String, isDynamicQrCode: String) {
        try {
            val qrContentModel = QrContentModel()
            qrContentModel.content=content
            // Form request that registers the text QR code on the server
            val jsonParam = RxHttp.postForm("/api/barcode/addQrCodeData")
            jsonParam.add("appId", "YOUR_APP_ID")
            jsonParam.add("userId", UserManager.getInstance().userId)
            jsonParam.add("qrCodeType", 1)
            // The server receives the Gson JSON of the whole model, not the raw text.
            jsonParam.add("qrCodeContent", Gson().toJson(qrContentModel))
            // The suffix is the current time in milliseconds, so two creations get the same name
            // only within the same millisecond.
            jsonParam.add("qrCodeName", "文本" + System.currentTimeMillis())
            jsonParam.add("isDynamicQrCode", isDynamicQrCode)

            // Network or parse failures throw here and land in the catch block with the fixed
            // message.
            val qrCode = jsonParam.await(object : SimpleParser<QrCodeResultModel>() {})
            // Only code 200 counts as success; any other code shows the server's own msg.
            if (qrCode.code == 200) {
                val qrCodeLookUrl = qrCode!!.data.qrCodeLookUrl
                withContext(Dispatchers.Main) {
                    if (null != loadingDialog && loadingDialog!!.isShowing) {
                        loadingDialog!!.dismiss()
                    }
                    // The success steps match showFilesQrCreated, except that LiveData is set
                    // before the event is posted.
                    createLiveData.postValue(true)
                    EventBus.getDefault().post(EventBusBean(10003))
                    TheRouter.build("http://activity/OnlineQrImageEditActivity")
                        .withString("mContent",qrCodeLookUrl)
                        .withObject("qrCodeResult", qrCode.data).navigation()
                }
            }
            else{
                withContext(Dispatchers.Main) {
                    if (null != loadingDialog && loadingDialog!!.isShowing) {
                        loadingDialog!!.dismiss()

                    }
                    Toast.makeText(ActivityUtils.getTopActivity(), qrCode!!.msg, Toast.LENGTH_SHORT).show()

                }
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                if (null != loadingDialog && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()

                }
                // The exception's details are dropped; the user sees only this fixed text.
                Toast.makeText(ActivityUtils.getTopActivity(), "创建失败", Toast.LENGTH_SHORT).show()
            }
        }

}
