/*
 * Shows a scan result and shares it, as an image when one exists and as text otherwise, once the
 * ad flow finishes. When no image path is passed in, a QR code or barcode is drawn on a worker
 * thread, saved as PNG and recorded. The generating and shareWhenReady flags let a share request
 * made during generation wait for onCodeReady. The order is: init starts generation, the worker
 * calls saveScanRecord, and then the UI thread shows the bitmap and calls onCodeReady.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.ScanGoodsInfoModel
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.util.ShareUtil
import kotlinx.android.synthetic.main.activity_scan_content_new.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread

class ScanResultNewActivity : BaseActivity() {
    /**
     * True means text content drawn as a QR code, recorded with codeType 0; false means a barcode.
     */
    private var textType = false
    /**
     * Stays empty until an image path is passed in or a generated PNG is saved. While empty,
     * sharing falls back to text.
     */
    private var imagePath = ""
    /**
     * Set true in init before the worker starts and cleared in onCodeReady, which runs on the UI
     * thread.
     */
    private var generating = false
    private var shareWhenReady = false

    private lateinit var mContent: String

    private fun shareOrCopy() {
        // While the code image is still being generated, sharing waits until it is ready.
        if (generating) {
            shareWhenReady = true
            return
        }
        // Sharing takes the image once a path exists; otherwise it takes the raw content as text.
        if (imagePath.isEmpty()) {
            ShareUtil.shareText(this, mContent)
        } else {
            ShareUtil.shareImage(this, imagePath)
        }
    }

    override fun onAdFinished() {
        topBar.post { shareOrCopy() }
    }

    /**
     * The flag is cleared before shareOrCopy is called, so the replayed share runs now instead of
     * being queued again.
     */
    private fun onCodeReady() {
        generating = false
        if (shareWhenReady) {
            shareWhenReady = false
            shareOrCopy()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_content_new

    override fun init() {
        topBar.setTitle("扫描结果")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackClicked(it)
        }
        val content = intent.getStringExtra("Content")
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        mContent = content
        textType = intent.getBooleanExtra("type", false)
        val img = intent.getStringExtra("Img")
        if (img.isNullOrEmpty()) {
            // Set before the thread starts, so a share that arrives during generation is deferred
            // rather than sent as text.
            generating = true
            if (textType) {
                makeQrCode()
            } else {
                makeBarcode()
            }
        } else {
            // A passed image is used as is; saveScanRecord(null) records it without writing a new
            // PNG.
            imagePath = img.toString()
            saveScanRecord(null)
            Glide.with(this)
                    .load(img)
                    .into(iv_img)
        }
        tv_content.text = mContent
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        val calendar = Calendar.getInstance()
        tv_time.text = simpleDateFormat.format(calendar.time)
        // right top bar button: icon resource and view id
        val btnRight = topBar.addRightImageButton(R.mipmap.ic_top_share, R.id.top_bar_right_image)

        // Share clicks closer than 500 ms apart are dropped by ClickDebouncer.
        btnRight.setOnClickListener(ClickDebouncer(btnRight, 500, activity = this))

    }

    // entry point for ClickDebouncer, which cannot reach the protected base method
    fun onShareClicked() {
        openAdFlow()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Any format whose enum name occurs in the "Format" extra replaces the CODE_128 default; when
     * several names match, the last one in enum order wins. For example, "QR_CODE" selects
     * QR_CODE.
     */
    private fun makeBarcode() {
        val f = intent.getStringExtra("Format")
        var barCodeFormat = BarcodeFormat.CODE_128
        BarcodeFormat.values().forEach {
            if (f!!.contains(it.name)) {
                barCodeFormat = it
            }
        }
        thread {
            try {

                // The size is 284 by 140 dp converted to pixels. Content that does not fit the
                // format throws an exception, which the catch below handles.
                val bitmap = CodeUtils.createBarCode(mContent, barCodeFormat, QMUIDisplayHelper.dpToPx(284), QMUIDisplayHelper.dpToPx(140))
                // The PNG write and the record save run on the worker thread, before the UI
                // update.
                saveScanRecord(bitmap)
                runOnUiThread {
                    hideLoading()
                    iv_img.setImageBitmap(bitmap)
                    onCodeReady()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    // The dialog cannot be dismissed by Back or by an outside touch. Its single
                    // action closes the activity.
                    val builder = QMUIDialog.MessageDialogBuilder(this@ScanResultNewActivity)
                    builder.setCancelable(false)
                    builder.setCanceledOnTouchOutside(false)
                    builder.setTitle("生成失败")
                    builder.setMessage("您输入的条码内容不符合二维码格式！")
                    builder.addAction("确定") { dlg, i ->
                        dlg.dismiss()
                        finish()
                    }
                    builder.show()
                }
            }
        }

    }

    private fun makeQrCode() {
        showLoading("")
        thread {
            try {
                val bitmap = QrCodeUtil.createQrCode(mContent, Color.BLACK, Color.WHITE, null)
                saveScanRecord(bitmap)
                runOnUiThread {
                    hideLoading()
                    iv_img.setImageBitmap(bitmap)
                    onCodeReady()
                }
            } catch (r: Exception) {
                r.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    val builder = QMUIDialog.MessageDialogBuilder(this@ScanResultNewActivity)
                    builder.setCancelable(false)
                    builder.setCanceledOnTouchOutside(false)
                    builder.setTitle("生成失败")
                    builder.setMessage("您输入的条码内容不符合二维码格式！")
                    builder.addAction("确定") { dlg, _ ->
                        dlg.dismiss()
                        finish()
                    }
                    builder.show()
                }
            }
        }


    }

    /**
     * Posts an EventAddHistory of type TYPE_SCAN_CODE on the default EventBus.
     */
    private fun postHistoryEvent() {
        val eventAddHistory = EventAddHistory()
        eventAddHistory.eventType = History1Model.TYPE_SCAN_CODE
        EventBus.getDefault().post(eventAddHistory)
    }

    /**
     * 保存扫描数据
     */
    private fun saveScanRecord(bitmap: Bitmap?) {
        // A generated bitmap is written as PNG and its path replaces imagePath. With null, the
        // current path is kept.
        if (bitmap != null) {
            val save = ImageUtils.savePng(this, bitmap)
            imagePath = save
        }
        val scanGoodsInfo = ScanGoodsInfoModel()
        scanGoodsInfo.barcode = mContent
        scanGoodsInfo.localImg = imagePath
        // 1 stands for barcode and 0 for text, matching the names set below.
        scanGoodsInfo.codeType = if (!textType) 1 else 0
        scanGoodsInfo.time = System.currentTimeMillis()
        scanGoodsInfo.dataFromType = QrCodeUtil.DATA_FROM_TYPE_SCAN
        if (textType) {
            scanGoodsInfo.name = "文本"
        } else {
            scanGoodsInfo.name = "条形码"
        }
        scanGoodsInfo.dataFromType = History1Model.TYPE_SCAN_CODE
        // When isShowRecord is true, the model is built but neither saved nor announced.
        if (!intent.getBooleanExtra("isShowRecord", false)) {
            scanGoodsInfo.save()
            postHistoryEvent()
        }
    }

    companion object {

        /**
         * A null context is ignored. formatName travels as "Format" and is read only by
         * makeBarcode.
         */
        fun start(context: Context?,
                  content: String,
                  img: String?,
                  type: Boolean,
                  formatName: String,
                  isShowRecord: Boolean = false) {
            if (context != null) {
                context.startActivity<ScanResultNewActivity>("Content" to content,
                        "Img" to img,
                        "type" to type,
                        "Format" to formatName,
                        "isShowRecord" to isShowRecord)
            }
        }
    }
}
