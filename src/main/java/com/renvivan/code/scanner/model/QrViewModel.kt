package com.renvivan.code.scanner.model

import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.QrCodeResultModel
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.util.oss.OssPathResolver
import com.renvivan.code.scanner.util.oss.OssUploadCallback
import com.renvivan.code.scanner.util.oss.UploadListCallback
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.await
import rxhttp.wrapper.param.RxHttp

/**
 * Saves edited online QR records and reports the outcome through upLiveData, with true only when
 * the server answers code 200.
 */
internal class QrViewModel : ViewModel() {
    private fun onUpdateQrCodeImageDone() {
        dismissLoadingDialogIfShowing()
        updateQrCodeImageLiveData.m(java.lang.Boolean.valueOf(true))
    }

    private class ImageUploadCallback(private val continuation: Continuation<String>) :
        OssUploadCallback {
        override fun onCallBack(keyPath: String) {
            // Only this path resumes the suspended caller, passing back the uploaded key path.
            continuation.resumeWith(Result.success(keyPath))
        }

        override fun onFailure(path: String) {
        }
    }

    private inner class FileUploadCallback(
        private val objectRef: Ref.ObjectRef<ArrayList<FileItem>>,
        private val fileItems: List<FileItem>,
        private val continuation: Continuation<List<FileItem>>
    ) : UploadListCallback<List<String?>> {
        override fun onCallBack(result: List<String?>) {
            var index = 0
            for (item in result) {
                // Keys are matched to objectRef.element by position, so result must be in the same
                // order and no longer than that list.
                objectRef.element[index].opskey = OssPathResolver.getInstance().resolve(item)
                index++
            }

            // Merging only runs after every key is resolved, so each item in fileItems sees the
            // final opskey values.
            for (item in fileItems) {
                mergeFile(objectRef.element, item)
            }

            // The caller receives fileItems, not objectRef.element, once the merge has updated
            // them.
            continuation.resumeWith(Result.success(fileItems))
        }
    }

    private fun onUpdateQrCodeImageFailed() {
        dismissLoadingDialogIfShowing()
        Toast.makeText(ActivityUtils.getTopActivity(), "保存失败", Toast.LENGTH_SHORT).show()
    }

    private fun dismissLoadingDialogIfShowing() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    fun toUpdateQr(item: OnlineQrHistItem) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val content = item.qrCodeContent
                    if (TextUtils.isEmpty(content)) {
                        upLiveData.m(false)
                        cancel()
                    }
                    var contentModel =
                        GsonUtils.fromJson(content, QrContentModel::class.java)
                    val type = item.qrCodeType
                    // File-based QR types carry attachments that must be uploaded first
                    if (type == 5 || type == 6 || type == 7 || type == 8) {
                        val files = contentModel.files
                        if (files != null) {
                            // Files are swapped for their uploaded versions before serialising, so
                            // the saved content refers to uploaded keys.
                            contentModel.files = upImagesData(files)
                        }
                    }


                    val map = RxHttp.postForm("/api/barcode/updateQrCodeData")
                    map.add("userId", UserManager.getInstance().getUserId())
                    map.add("qrCodeNo", item.qrCodeNo)
                    map.add("qrCodeType", item.qrCodeType)
                    // The content is serialised again here, so changes made to contentModel above
                    // are included.
                    map.add("qrCodeContent", Gson().toJson(contentModel))
                    val qrCodeResultModel = map.await<QrCodeResultModel>()
                    if (qrCodeResultModel.code == 200) {
                        upLiveData.m(true)
                    } else {
                        withContext(Dispatchers.Main) {
                            upLiveData.m(false)
                        }
                    }
                } catch (exception: Exception) {
                    withContext(Dispatchers.Main) {
                        upLiveData.m(false)
                    }
                }
            }
        }
    }
}
