/*
 * Creates, edits and re-images QR records on a server, uploading attached files to storage first
 * where needed. Each public entry point checks a feature gate and records the use if it passes,
 * shows the shared loading dialog, then runs its request in a coroutine. upImagesData turns the
 * callback-based batch upload into a suspend call: it queues only items without an opskey, and
 * FileUploadCallback writes the returned keys back before resuming. Results reach the UI through
 * the LiveData fields or through handlers run on the main thread, and loadingDialog is reused
 * across overlapping requests.
 */
package com.renvivan.code.scanner.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.BaseModel
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.H5BaseModel
import com.renvivan.code.scanner.entity.H5Model
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.QrCodeResult
import com.renvivan.code.scanner.entity.QrCodeResultModel
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.util.FuncSwitchUtils
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.oss.OssPathResolver
import com.renvivan.code.scanner.util.oss.OssUploadCallback
import com.renvivan.code.scanner.util.oss.UploadListCallback

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import rxhttp.await
import rxhttp.wrapper.param.RxHttp

/**
 * Creates online QR records (files are uploaded first), saves edited ones and their images. An edit
 * reports through upLiveData, with true only when the server answers code 200.
 */
class QrViewModel : BaseViewModel() {
    /**
     * Created or replaced only by showLoadingDialog; the image-update handlers dismiss it.
     */
    var loadingDialog: QMUITipDialog? = null
    var upLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var createLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Filled by getModel for qrCodeType 3.
     */
    var cardModelsLiveData: MutableLiveData<ArrayList<H5Model>> = MutableLiveData()
    /**
     * Filled by getModel for qrCodeType 4.
     */
    var instructionsModelsLiveData: MutableLiveData<ArrayList<H5Model>> = MutableLiveData()
    /**
     * Receives true only after a 200 reply in updateQrCodeImage; failures show a toast and post
     * nothing here.
     */
    var updateQrCodeImageLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 获取二维码H5模版数据
     */
    fun getModel(qrCodeType: Int) {
        launchOnUI {
            val data = RxHttp.postForm("api/barcode/getQrCodeTemplate")
                    .add("appId", "YOUR_APP_ID")
                    .add("qrCodeType", qrCodeType)
                    .await<H5BaseModel>().data
            // For any type other than 3 or 4 the template list is fetched but posted nowhere.
            if (qrCodeType == 3) {
                cardModelsLiveData.postValue(data)
            }
            if (qrCodeType == 4) {
                instructionsModelsLiveData.postValue(data)
            }
        }
    }

    /**
     * 合并文件
     */
    fun mergeFile(files: ArrayList<FileItem>, fileItem: FileItem) {
        // Copies the key of every item whose path matches, so with several matches the last one
        // wins; with no match fileItem keeps its own key.
        for (item in files) {
            if (item.path == fileItem.path) {
                fileItem.opskey = item.opskey
            }
        }
    }

    /**
     * 创建二维码
     */
    fun toCreateFilesQr(files: ArrayList<FileItem>, isDynamicQrCode: String, describe: String, qrCodeType: String) {
        // The gate key includes the type, e.g. "toCreateFilesQr5" for type "5", so each file type
        // is gated and counted separately. A blocked call opens the VIP or login flow and returns
        // before any dialog is shown.
        if (!FuncSwitchUtils.canUseFunc("toCreateFilesQr$qrCodeType")) {
            VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
            return
        }
        // Use is recorded before the upload, so a later failure still counts as a use.
        FuncSwitchUtils.recordFuncUse("toCreateFilesQr$qrCodeType")
        showLoadingDialog()
        
        launchOnUI {
            val requestFiles = upImagesData(files)
            // A null result or a count that differs from the input is treated as an upload
            // failure, and no record is created.
            if (requestFiles == null || files.size != requestFiles.size) {
                withContext(Dispatchers.Main) { showFilesQrFailed() }
                return@launchOnUI
            }
            
            // The description and the uploaded file list travel together as one JSON string in
            // qrCodeContent.
            val qrContentModel = QrContentModel()
            qrContentModel.content = describe
            qrContentModel.files = requestFiles
            qrContentModel.qrCodeType = qrCodeType

            val response = RxHttp.postForm("/api/barcode/addQrCodeData")
                    .add("appId", "YOUR_APP_ID")
                    .add("userId", UserManager.getInstance().getUserId())
                    .add("qrCodeType", qrCodeType)
                    .add("qrCodeContent", Gson().toJson(qrContentModel))
                    .add("qrCodeName", ImageUtils.createPngFileName())
                    .add("isDynamicQrCode",isDynamicQrCode)
                    .await<QrCodeResultModel>()
            // Any non-200 reply passes the whole response to the error handler.
            if (response.code == 200) {
                val data = response.data
                val str: String = data.qrCodeLookUrl
                withContext(Dispatchers.Main) { showFilesQrCreated(str, data) }
            } else {
                withContext(Dispatchers.Main) { showFilesQrError(response) }
            }
        }
    }

    /**
     * 创建文本二维码
     */
    fun toCreateTextQr(str: String, isDynamicQrCode: String) {
        if (!FuncSwitchUtils.canUseFunc("toCreateTextQr")) {
            VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
            return
        }
        FuncSwitchUtils.recordFuncUse("toCreateTextQr")
        showLoadingDialog()
        launchOnUI {
            createTextQr(str, isDynamicQrCode)
        }
    }

    /**
     * 创建网址二维码
     */
    fun toCreateUrlQr(str: String, isDynamicQrCode: String) {
        if (!FuncSwitchUtils.canUseFunc("toCreateUrlQr")) {
            VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
            return
        }
        FuncSwitchUtils.recordFuncUse("toCreateUrlQr")
        showLoadingDialog()
        launchOnUI {
            createUrlQrRequest(str, isDynamicQrCode)
        }
    }

    /**
     * 更新二维码
     */
    fun toUpdateQr(item: OnlineQrHistItem) {
        showLoadingDialog()
        viewModelScope.launch {
            // The whole edit runs on the IO dispatcher; postValue may be called from any thread,
            // so the LiveData updates work from here.
            withContext(Dispatchers.IO) {
                try {
                    val content = item.qrCodeContent
                    // An empty stored content posts false without contacting the server.
                    if (TextUtils.isEmpty(content)) {
                        upLiveData.postValue(false)
                        return@withContext
                    }
                    var contentModel =
                        GsonUtils.fromJson(content, QrContentModel::class.java)
                    val type = item.qrCodeType
                    // File-based QR types carry attachments that must be uploaded first
                    if (type == 5 || type == 6 || type == 7 || type == 8) {
                        val files = contentModel.files
                        if (files != null) {
                            // Items that already carry an opskey are kept as they are; only the
                            // new ones are uploaded.
                            contentModel.files = upImagesData(files)
                        }
                    }


                    val map = RxHttp.postForm("/api/barcode/updateQrCodeData")
                    map.add("userId", UserManager.getInstance().getUserId())
                    map.add("qrCodeNo", item.qrCodeNo)
                    map.add("qrCodeType", item.qrCodeType)
                    map.add("qrCodeContent", Gson().toJson(contentModel))
                    val qrCodeResultModel = map.await<QrCodeResultModel>()
                    // Other types send their parsed content back unchanged, re-serialised with
                    // Gson.
                    if (qrCodeResultModel.code == 200) {
                        upLiveData.postValue(true)
                    } else {
                        withContext(Dispatchers.Main) {
                            upLiveData.postValue(false)
                        }
                    }
                } catch (exception: Exception) {
                    withContext(Dispatchers.Main) {
                        upLiveData.postValue(false)
                    }
                }
            }
        }
    }

    /**
     * 上传图片至OSS
     */
    suspend fun upImage(path: String): String = suspendCoroutine { cont ->
        OssPathResolver.getInstance().uploadImage(path, ImageUploadCallback(cont))
    }

    /**
     * 上传fileItem
     */
    suspend fun upImagesData(list: List<FileItem>): List<FileItem>? = suspendCoroutine { cont ->
        val paths: ArrayList<String> = ArrayList()
        // Only items with a null opskey are queued; such an item with a null path throws at the !!
        // here.
        val fileItems = ArrayList<FileItem>()
        for (item in list) {
            if (item.opskey == null) {
                paths.add(item.path!!)
                fileItems.add(item)
            }
        }
        // With nothing to upload, including an empty list, the caller resumes at once with the
        // same list and no upload starts.
        if (paths.isEmpty()) {
            cont.resume(list)
            return@suspendCoroutine
        }
        // paths and the queued list share order, so result index i belongs to queued item i.
        // Example: [A(key), B, C] gives paths [B.path, C.path] and queue [B, C]; results [r0, r1]
        // set B's key from r0 and C's from r1.
        val queued = Ref.ObjectRef<ArrayList<FileItem>>()
        queued.element = fileItems
        OssPathResolver.getInstance().uploadImages(paths, FileUploadCallback(queued, list, cont))
    }

    /**
     * 更新二维码图片
     */
    fun updateQrCodeImage(path: String, qrCodeResult: QrCodeResult) {
        showLoadingDialog()
        launchOnUI {
            // Exceptions from the upload or the request, and a non-200 reply from the server, go to
            // the failed handler.
            return@launchOnUI try {
                // A failed upload resumes upImage with an exception, which is caught below.
                val url = upImage(path)
                val response = RxHttp.postForm("/api/barcode/updateQrCodeImage")
                        .add("userId", UserManager.getInstance().getUserId())
                        .add("qrCodeType", qrCodeResult.qrCodeType)
                        .add("qrCodeNo", qrCodeResult.qrCodeNo)
                        .add("qrCodeImage", url)
                        .await<BaseModel<Any>>()
                if (response.code == 200) {
                    withContext(Dispatchers.Main) { onUpdateQrCodeImageDone() }
                } else {
                    withContext(Dispatchers.Main) { onUpdateQrCodeImageFailed() }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onUpdateQrCodeImageFailed() }
            }
        }
    }

    private fun onUpdateQrCodeImageDone() {
        dismissLoadingDialogIfShowing()
        updateQrCodeImageLiveData.postValue(java.lang.Boolean.valueOf(true))
    }

    /**
     * Resumes the suspended upImage caller exactly once, with either the key path or a failure.
     */
    private class ImageUploadCallback(private val continuation: Continuation<String>) :
        OssUploadCallback {
        override fun onCallBack(keyPath: String) {
            // Resumes the suspended caller, passing back the uploaded key path.
            continuation.resumeWith(Result.success(keyPath))
        }

        /**
         * The failure's message is the path that failed, and it is thrown at the suspended call.
         */
        override fun onFailure(path: String) {
            continuation.resumeWith(Result.failure(IllegalStateException(path)))
        }
    }

    /**
     * Declared inner so that it can call the view model's mergeFile.
     */
    private inner class FileUploadCallback(
        private val objectRef: Ref.ObjectRef<ArrayList<FileItem>>,
        private val fileItems: List<FileItem>,
        private val continuation: Continuation<List<FileItem>>
    ) : UploadListCallback<List<String?>> {
        override fun onCallBack(result: List<String?>) {
            var index = 0
            // Relies on the result list matching the queue's order; a result longer than the queue
            // throws an index error.
            for (item in result) {
                objectRef.element[index].opskey = OssPathResolver.getInstance().resolve(item)
                index++
            }

            // Queued items are the same objects found in fileItems, so this mainly matters for
            // duplicate paths: an item sharing a path with a queued one ends up with that queued
            // item's new key.
            for (item in fileItems) {
                mergeFile(objectRef.element, item)
            }

            // Resumes with the caller's original list, now holding keys, which is why
            // toCreateFilesQr's size check matches.
            continuation.resumeWith(Result.success(fileItems))
        }
    }

    /**
     * Failure only dismisses the dialog and shows a toast; updateQrCodeImageLiveData is left
     * unchanged.
     */
    private fun onUpdateQrCodeImageFailed() {
        dismissLoadingDialogIfShowing()
        Toast.makeText(ActivityUtils.getTopActivity(), "保存失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * The dialog is built against whichever activity is on top, and is reused by later requests
     * until the top activity changes. It is shown only when not already visible, so overlapping
     * requests share one dialog.
     */
    private fun showLoadingDialog() {
        // The dialog's context may be a wrapper, so the chain is unwrapped until an Activity, or
        // the end of the chain, is reached.
        var dialogActivity: Context? = loadingDialog?.context
        while (dialogActivity is ContextWrapper && dialogActivity !is Activity) {
            dialogActivity = dialogActivity.baseContext
        }
        // Compares by identity: a dialog built on an activity no longer on top is replaced rather
        // than shown there.
        if (null == loadingDialog || dialogActivity !== ActivityUtils.getTopActivity()) {
            val builder = QMUITipDialog.Builder(ActivityUtils.getTopActivity())
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord("正在处理")
            loadingDialog = builder.create()
        }
        // False only when a dialog exists and is hidden, so a dialog that is already showing is
        // not shown twice.
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
    }

    private fun dismissLoadingDialogIfShowing() {
        // Does nothing when there is no dialog or it is already hidden.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
}
