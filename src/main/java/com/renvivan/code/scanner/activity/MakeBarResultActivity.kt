/*
 * Renders one barcode from intent extras and lets the user save it as a PNG. init reads the
 * content and label position, shows the matching text label, then calls generateBar, which encodes
 * on a worker thread using the format from parseFormat and posts the bitmap back to the UI thread.
 * A save tap asks for storage permission; once it is granted, saveImage snapshots the ll_bar
 * container, so any visible label is part of the image. Unless the isFromRecord extra is true,
 * saveHistory stores a History1Model row and posts an EventBus event after a short delay.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.content.Context
import android.view.View
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.zxing.BarcodeFormat
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.TimeUtils
import kotlinx.android.synthetic.main.activity_make_bar_result.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class MakeBarResultActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_make_bar_result
    }

    /**
     * Matches the format extra against the Launcher constants by exact string; a missing or
     * unknown value such as "Code 128" with a space falls back to CODE_128.
     */
    private fun parseFormat(): BarcodeFormat {
        val format = intent.getStringExtra(Launcher.EXTRA_FORMAT)
        return when (format) {
            Launcher.CODE_39 -> BarcodeFormat.CODE_39
            Launcher.CODE_128 -> BarcodeFormat.CODE_128
            Launcher.EAN_8 -> BarcodeFormat.EAN_8
            Launcher.EAN_13 -> BarcodeFormat.EAN_13
            Launcher.UPC_A -> BarcodeFormat.UPC_A
            Launcher.UPC_E -> BarcodeFormat.UPC_E
            else -> BarcodeFormat.CODE_128
        }
    }

    /**
     * Encoding runs off the main thread, and both outcomes return through runOnUiThread because
     * the loading view, image view and dialog must be touched on the UI thread; the bitmap is 284
     * x 200 dp converted to pixels.
     */
    private fun generateBar(content: String) {
        showLoading("")
        thread {
            try {
                val bitmap = CodeUtils.createBarCode(
                    content,
                    parseFormat(),
                    QMUIDisplayHelper.dp2px(this, 284),
                    QMUIDisplayHelper.dp2px(this, 200)
                )
                runOnUiThread {
                    hideLoading()
                    iv_bar.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    QMUIDialog.MessageDialogBuilder(this)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setTitle("生成失败")
                        .setMessage("您输入的条码内容不符合您选择的条码格式！")
                        .addAction(
                            "确定"
                        ) { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }.show()
                }
            }
        }
    }

    private fun saveImage() {
        showLoading("正在保存")
        thread {
            // Captures the ll_bar layout rather than the encoded bitmap, so a label shown in
            // tv_bar_top or tv_bar_bottom is saved too; the screen closes after the success tip.
            val bitmap = ImageUtils.viewToBitmap(ll_bar)
            ImageUtils.savePng(this, bitmap)
            runOnUiThread {
                hideLoading()
                showSuccessTip(topBar, "保存成功")
                finish()
            }
        }
    }

    /**
     * Returns early when the screen was opened from a history record, so reopening a record adds
     * no second entry.
     */
    private fun saveHistory(content: String, barFormat: String, barTextPosition: String) {
        if (intent.getBooleanExtra("isFromRecord", false)) {
            //如果本页打开是因为点击记录，则无需保存记录
            return
        }
        val history = History1Model()
        history.content = content
        history.time = TimeUtils.getCurrentTime()
        history.type = History1Model.BAR_CODE
        history.dataFromType = History1Model.TYPE_CREATE_CODE
        history.isBatch = false
        history.barFormat = barFormat
        history.barTextPosition = barTextPosition
        history.codeAttr = ""
        history.save()
        // The event is posted 500 ms later from a GlobalScope coroutine, which is not tied to this
        // activity and still runs if the screen has finished.
        GlobalScope.launch {
            delay(500)
            EventBus.getDefault().post(EventBusBean(10001))
        }
    }

    override fun init() {
        topBar.setTitle("条形码生成结果")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val content = intent.getStringExtra(Launcher.EXTRA_CONTENT)
        // Position defaults to BOTTOM; NONE or any other value matches neither branch below,
        // leaving both labels at their layout visibility.
        val position = intent.getStringExtra(Launcher.EXTRA_POSITION)?:Launcher.BOTTOM
        // Missing or empty content closes the screen before anything is generated or recorded.
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        if (position == Launcher.TOP) {
            tv_bar_top.visibility = View.VISIBLE
            tv_bar_top.text = content
        } else if (position == Launcher.BOTTOM) {
            tv_bar_bottom.visibility = View.VISIBLE
            tv_bar_bottom.text = content
        }
        generateBar(content)
        qib_save.setOnClickListener {
            PermissionHelper.requestPermission(
                this,
                "用于保存生成的条形码或二维码。",
                object : PermissionHelper.Callback {
                    override fun onGranted() {
                        saveImage()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        // History stores the raw format extra, or CODE_39 when it is absent, while rendering in
        // parseFormat falls back to CODE_128.
        saveHistory(content, intent.getStringExtra(Launcher.EXTRA_FORMAT) ?: Launcher.CODE_39, position)
    }

    /**
     * Callers use this named companion as MakeBarResultActivity.Launcher; launch packs the extras
     * read by init and saveHistory, and does nothing when context is null.
     */
    companion object Launcher {
        fun launch(context: Context?, content: String, format: String, position: String, isFromRecord: Boolean = false) {
            context?.startActivity<MakeBarResultActivity>(
                EXTRA_CONTENT to content,
                EXTRA_FORMAT to format,
                EXTRA_POSITION to position,"isFromRecord" to isFromRecord
            )
        }

        const val EXTRA_CONTENT = "Content"
        const val EXTRA_FORMAT = "Format"
        const val EXTRA_POSITION = "Position"
        const val TOP = "top"
        const val NONE = "none"
        const val BOTTOM = "bottom"

        /**
         * These names are compared as plain strings here and in MakeBarsActivity, so every
         * comparison depends on them matching exactly.
         */
        const val CODE_39 = "Code-39"
        const val CODE_128 = "Code-128"
        const val EAN_8 = "Ean-8"
        const val EAN_13 = "Ean-13"
        const val UPC_A = "UPC-A"
        const val UPC_E = "UPC-E"

    }


}
