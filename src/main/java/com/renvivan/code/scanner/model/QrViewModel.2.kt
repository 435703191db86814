package com.renvivan.code.scanner.model

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.user.UserManager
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import rxhttp.await
import rxhttp.wrapper.param.RxHttp

class QrViewModel : BaseViewModel() {
    var loadingDialog: QMUITipDialog? = null
    var upLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var createLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var cardModelsLiveData: MutableLiveData<ArrayList<H5Model>> = MutableLiveData()
    var instructionsModelsLiveData: MutableLiveData<ArrayList<H5Model>> = MutableLiveData()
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
            // Only types 3 and 4 have a target; templates fetched for any other type are
            // discarded.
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
        // Copies the opskey from the entry with the same path so an already uploaded file is not
        // queued again by upImagesData. If several entries match, the last one wins. With no
        // match, fileItem is left unchanged.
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
        // The key includes qrCodeType, so each type is gated and counted separately, e.g.
        // "toCreateFilesQr3". The check comes before recordFuncUse, so a refused call is not
        // counted.
        if (!FuncSwitchUtils.canUseFunc("toCreateFilesQr$qrCodeType")) {
            VipManager.getInstance().showVipDialog(ActivityUtils.getTopActivity())
            return
        }
        FuncSwitchUtils.recordFuncUse("toCreateFilesQr$qrCodeType")
        // The dialog is built once, against whichever activity is on top at the first call, and is
        // reused by every later request.
        if(null == loadingDialog){
            val builder = QMUITipDialog.Builder(ActivityUtils.getTopActivity())
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord("正在处理")
            loadingDialog = builder.create()
        }
        // Shown only when not already visible, so overlapping requests share one dialog.
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        
        launchOnUI {
            val requestFiles = upImagesData(files)
            // A null result or any count difference from the input counts as an upload failure, so
            // every file must come back before the QR code is created.
            if (requestFiles == null || files.size != requestFiles.size) {
                // Result handlers are switched to the main thread because they follow a network
                // wait.
                withContext(Dispatchers.Main) { uploadFilesFailed(this@QrViewModel) }
                return@launchOnUI
            }
            
            val qrContentModel = QrContentModel()
            qrContentModel.content = describe
            qrContentModel.files = requestFiles
            qrContentModel.qrCodeType = qrCodeType

            // The content is sent as JSON of QrContentModel, and a new image file name is
            // generated for each request.
            val response = RxHttp.postForm("/api/barcode/addQrCodeData")
                    .add("appId", "YOUR_APP_ID")
                    .add("userId", UserManager.getInstance().getUserId())
                    .add("qrCodeType", qrCodeType)
                    .add("qrCodeContent", Gson().toJson(qrContentModel))
                    .add("qrCodeName", ImageUtils.createPngFileName())
                    .add("isDynamicQrCode",isDynamicQrCode)
                    .await<QrCodeResultModel>()
            // Only code 200 is success; data is read only in that branch.
            if (response.code == 200) {
                val data = response.data
                val str: String = data.qrCodeLookUrl
                withContext(Dispatchers.Main) { addQrCodeSucceeded(this@QrViewModel, str, data) }
            } else {
                withContext(Dispatchers.Main) { addQrCodeFailed(this@QrViewModel, response) }
            }
        }
    }

    /**
     * 创建文本二维码
     */
    fun toCreateTextQr(str: String, isDynamicQrCode: String) {
        if (!FuncSwitchUtils.canUseFunc("toCreateTextQr")) {
            VipManager.getInstance().showVipDialog(ActivityUtils.getTopActivity())
            return
        }
        FuncSwitchUtils.recordFuncUse("toCreateTextQr")
        if(null == loadingDialog){
            val builder = QMUITipDialog.Builder(ActivityUtils.getTopActivity())
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord("正在处理")
            loadingDialog = builder.create()
        }
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        launchOnUI {
            createTextQrBlock(str, isDynamicQrCode,this@QrViewModel)
        }
    }

    /**
     * 创建网址二维码
     */
    fun toCreateUrlQr(str: String, isDynamicQrCode: String) {
        if (!FuncSwitchUtils.canUseFunc("toCreateUrlQr")) {
            VipManager.getInstance().showVipDialog(ActivityUtils.getTopActivity())
            return
        }
        FuncSwitchUtils.recordFuncUse("toCreateUrlQr")
        if(null == loadingDialog){
            val builder = QMUITipDialog.Builder(ActivityUtils.getTopActivity())
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord("正在处理")
            loadingDialog = builder.create()
        }
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        launchOnUI {
            createUrlQrBlock(str, isDynamicQrCode,this@QrViewModel)
        }
    }

    /**
     * 更新二维码
     */
    fun toUpdateQr(item: OnlineQrHistItem) {
        if(null == loadingDialog){
            val builder = QMUITipDialog.Builder(ActivityUtils.getTopActivity())
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord("正在处理")
            loadingDialog = builder.create()
        }
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        launchOnUI {
            updateQrBlock(item, this@QrViewModel)
        }
    }

    /**
     * 上传图片至OSS
     */
    suspend fun upImage(path: String): String = suspendCoroutine { cont ->
        OssPathResolver.getInstance().uploadImage(path, UpImageCallback(cont))
    }

    /**
     * 上传fileItem
     */
    suspend fun upImagesData(list: List<FileItem>): List<FileItem>? = suspendCoroutine { cont ->
        val paths: ArrayList<String> = ArrayList()
        // paths and fileItems are always appended together, so index i in one matches index i in
        // the other. Only items without an opskey are queued; items that already have one are
        // treated as uploaded.
        val fileItems: MutableList<FileItem> = ArrayList()
        for (item in list) {
            if (item.opskey == null) {
                paths.add(item.path!!)
                fileItems.add(item)
            }
        }
        if (paths.isEmpty()) {
            cont.resume(list)
        }
        OssPathResolver.getInstance().uploadImages(paths, UpImagesCallback(fileItems, list, this@QrViewModel, cont))
    }

    /**
     * 更新二维码图片
     */
    fun updateQrCodeImage(path: String, qrCodeResult: QrCodeResult) {
        if(null == loadingDialog){
            val builder = QMUITipDialog.Builder(ActivityUtils.getTopActivity())
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            builder.setTipWord("正在处理")
            loadingDialog = builder.create()
        }
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
        launchOnUI {
            // Exceptions from the upload or the request go to the failed handler. A non-200 reply
            // from the server goes to the rejected handler instead.
            return@launchOnUI try {
                val url = upImage(path)
                val response = RxHttp.postForm("/api/barcode/updateQrCodeImage")
                        .add("userId", UserManager.getInstance().getUserId())
                        .add("qrCodeType", qrCodeResult.qrCodeType)
                        .add("qrCodeNo", qrCodeResult.qrCodeNo)
                        .add("qrCodeImage", url)
                        .await<BaseModel>()
                if (response.code == 200) {
                    withContext(Dispatchers.Main) { updateQrCodeImageSucceeded(this@QrViewModel) }
                } else {
                    withContext(Dispatchers.Main) { updateQrCodeImageRejected(this@QrViewModel) }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { updateQrCodeImageFailed(this@QrViewModel) }
            }
        }
    }
}
