/*
 * Shows a batch of generated barcodes and lets the user save them as images or a PDF. The list,
 * format name and text position arrive as intent extras set by start(). init() fills the
 * RecyclerView and writes a history record unless the screen was reopened from a record. Saving
 * runs in this order: the top-bar save button opens the ad flow, onAdFinished() asks for storage
 * permission, and a granted permission opens the option sheet. The chosen option sets saveMode,
 * then saveBarcodes() renders every item to a bitmap and writes the files on a worker thread.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BarcodeFormat
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.QrCodeAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.TimeUtils
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_make_bars_result.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MakeBarsResultActivity : BaseActivity() {
    private lateinit var mAdapter: QrCodeAdapter

    companion object Launcher {
        /**
         * A null context does nothing; the extra keys here must match the ones read back in init,
         * parseBarcodeFormat and saveHistoryRecord.
         */
        fun start(context: Context?, content: ArrayList<String>, format: String, position: String, isFromRecord: Boolean = false) {
            if (context != null) {
                context.startActivity<MakeBarsResultActivity>("Content" to content, "Format" to format, "Position" to position, "isFromRecord" to isFromRecord)
            }
        }
    }

    /**
     * Save option picked in the sheet: -1 none, 1 one PNG per code, 2 one merged PNG, 3 a PDF.
     */
    private var saveMode: Int = -1

    override fun onAdFinished() {
        super.onAdFinished()
        // The permission request is queued through the view, so it runs on the main thread after
        // the current message.
        topBar.post {
            // Only onGranted is overridden, so a denied permission shows no save options.
            PermissionHelper.requestPermission(this, "用于保存生成的条形码或二维码。", object : PermissionHelper.Callback {
                // 已通过：弹出保存选项
                override fun onGranted() {
                    showSaveOptions()
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }

    override fun init() {
        topBar.setTitle("条形码生成结果")
        topBar.addLeftBackImageButton().setOnClickListener { onBackClick() }
        topBar.addRightImageButton(R.mipmap.ic_top_save, R.id.ic_save).setOnClickListener { onSaveButtonClick() }

        // 获取Content集合
        val contents = intent.getStringArrayListExtra("Content")
        // A null or empty list closes the screen before the adapter is built or any history is
        // written.
        if (contents.isNullOrEmpty()) {
            finish()
            return
        }
        // 获取显示位置，如果未传递，则默认为底部
        val position = intent.getStringExtra("Position") ?: "bottom"
        // An absent Position extra makes the adapter get "bottom".
        mAdapter = QrCodeAdapter(contents,parseBarcodeFormat(), position)
        recycler_make_bars.layoutManager = LinearLayoutManager(this)
        recycler_make_bars.adapter = mAdapter
        saveHistoryRecord(contents,intent.getStringExtra("Format")?:"Code-39",position)
    }

    override fun getLayoutId(): Int = R.layout.activity_make_bars_result

    /**
     * A missing or unrecognized Format string maps to CODE_128; for example "QR" yields CODE_128.
     */
    private fun parseBarcodeFormat(): BarcodeFormat {
        val formatStr = intent.getStringExtra("Format")
        return when (formatStr) {
            "Code-39" -> BarcodeFormat.CODE_39
            "Code-128" -> BarcodeFormat.CODE_128
            "Ean-8" -> BarcodeFormat.EAN_8
            "Ean-13" -> BarcodeFormat.EAN_13
            "UPC-A" -> BarcodeFormat.UPC_A
            "UPC-E" -> BarcodeFormat.UPC_E
            else -> BarcodeFormat.CODE_128  // default format
        }
    }
    private fun saveHistoryRecord(content: ArrayList<String>, format: String,position: String) {
        val isFromRecord = intent.getBooleanExtra("isFromRecord", false)
        // With isFromRecord true, as when reopened from history, no new record is saved.
        if (isFromRecord) return

        val historyRecord = History1Model()
        historyRecord.apply {
            contentList = content
            type = History1Model.BAR_CODE
            time = TimeUtils.getCurrentTime()

            dataFromType = History1Model.TYPE_CREATE_CODE
            isBatch = true
            barFormat = format
            barTextPosition = position
            codeAttr = ""
            // save() is called on the record only after every field has been set.
            save()
        }

        // The event with code 10001 is posted from GlobalScope 500 ms later, so it is not tied to
        // this activity and still fires if the activity has finished.
        GlobalScope.launch {
            delay(500)
            EventBus.getDefault().post(EventBusBean(10001))
        }
    }

    /*
     * 返回
     */
    private fun onBackClick() {
        finish()
    }

    /*
     * 保存
     */
    private fun onSaveButtonClick() {
        openAdFlow()
    }

    private var saveDialog: BottomSheetDialog? = null

    private fun showSaveOptions() {
        // saveMode is cleared on every open, so pressing cancel, which matches no branch in
        // onSaveOptionClick, leaves no mode set.
        saveMode = -1
        // The sheet and its click listeners are created once and reused on later opens.
        if (saveDialog == null) {
            saveDialog = BottomSheetDialog(this)
            saveDialog!!.dismissWithAnimation = true
            saveDialog!!.setContentView(R.layout.bsd_save_options)
            (saveDialog!!.findViewById<View>(R.id.qtv_save_all) as QMUIAlphaTextView).setOnClickListener { onSaveOptionClick(it) }
            (saveDialog!!.findViewById<View>(R.id.qtv_save_pic) as QMUIAlphaTextView).setOnClickListener { onSaveOptionClick(it) }
            (saveDialog!!.findViewById<View>(R.id.qtv_save_pdf) as QMUIAlphaTextView).setOnClickListener { onSaveOptionClick(it) }
            (saveDialog!!.findViewById<View>(R.id.qtv_save_cancel) as QMUIAlphaTextView).setOnClickListener { onSaveOptionClick(it) }
        }
        if(saveDialog?.isShowing==false) {
            saveDialog?.show()
        }

    }
    /*
 * 保存按钮：系列选择
 */
    private fun onSaveOptionClick(v:View) {
        // The sheet is closed for every option, cancel included, before any saving starts.
        saveDialog!!.cancel()
        when (v.id) {
            R.id.qtv_save_all -> {// 保存全部图片
                saveMode = 1
                saveBarcodes()

            }
            R.id.qtv_save_pic -> { // 保存图片
                saveMode = 2
                saveBarcodes()

            }
            R.id.qtv_save_pdf -> { // 保存PDF
                saveMode = 3
                saveBarcodes()

            }

        }
    }
    /*
* 保存条形码
*/
    private fun saveBarcodes() {
        val bitmaps = arrayListOf<android.graphics.Bitmap>()
        val itemCount = mAdapter.itemCount
        for (i in 0 until itemCount) {
            // Each item gets a fresh view holder bound outside the RecyclerView, so items scrolled
            // off screen are captured too, not just visible rows.
            val viewHolder = mAdapter.createViewHolder(recycler_make_bars, mAdapter.getItemViewType(i)) as BaseViewHolder
            mAdapter.onBindViewHolder(viewHolder, i)
            val bitmap = ImageUtils.measureAndCaptureView(viewHolder.itemView.findViewById<View>(R.id.ll_bar) as LinearLayout)
            bitmaps.add(bitmap)
        }

        when (saveMode) {
            1 -> {
                showLoading("")
                // File writing runs on a plain thread, and the loading view and tip return to the
                // UI thread through runOnUiThread.
                thread {
                    for (bitmap in bitmaps) {
                        ImageUtils.savePng(this, bitmap)
                    }
                    runOnUiThread {
                        hideLoading()
                        showSuccessTip(topBar, "保存成功")
                    }
                }
            }
            2 -> {
                showLoading("")
                thread {
                    // bitmaps[0] depends on at least one item, which init ensures by finishing on
                    // an empty list. Merging folds in order: for A, B, C the result is
                    // merge(merge(A, B), C).
                    var lp = bitmaps[0]
                    if (bitmaps.size > 1) {
                        bitmaps.forEachIndexed { index, bitmap ->
                            if (index > 0) lp = ImageUtils.mergeBitmapsVertically(lp, bitmap, 0)
                        }
                    }

                    ImageUtils.savePng(this, lp)
                    runOnUiThread {
                        hideLoading()
                        showSuccessTip(topBar, "保存成功")
                    }
                }

            }
            3 -> {
                showLoading("")
                thread {
                    ImageUtils.saveBitmapsAsPdf(bitmaps)
                    runOnUiThread {
                        hideLoading()
                        showSuccessTip(topBar, "保存成功")
                    }

                }

            }
        }

    }

}
