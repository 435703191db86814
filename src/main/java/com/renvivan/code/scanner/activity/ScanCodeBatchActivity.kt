/*
 * Runs a batch scanning screen where camera frames, a picked image or typed text each yield one
 * code. Each code passes a use-limit check and an optional confirmation popup, then is appended to
 * an in-memory list shown in a RecyclerView, with running counts. Frame analysis is switched off
 * as soon as a code is found and back on only after the code is added or dismissed or a dialog
 * closes, so one code held in view does not fill the list. The pending code travels from
 * onCodeScanned to onAdFinished in the content and codeType fields. The list can be written to an
 * .xls file in the downloads folder and then kept or shared, but only when UserManager reports
 * VIP.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.zxing.Result
import com.doris.media.picker.utils.permission.PermissionHelper
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.camera.scan.config.CameraConfigFactory
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.HistoryAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.IVipCountListener
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.BarcodeTypeClassifier
import com.renvivan.code.scanner.util.ExcelExporter
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.util.ShareUtil
import com.renvivan.code.scanner.util.TimeUtils
import com.renvivan.code.scanner.view.BatchScanSaveDialog
import com.renvivan.code.scanner.view.CommonTipsDialog
import com.renvivan.code.scanner.view.SaveNoticeView
import kotlinx.android.synthetic.main.activity_scan_code_batch.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class ScanCodeBatchActivity : BaseActivity(), CameraScan.OnScanResultCallback<Result> {
    private lateinit var mCameraScan: CameraScan<Result>
    /**
     * True only after a successful export or a confirmed exit without export; every addResult
     * resets it to false, which makes the back button ask before leaving.
     */
    private var saved = false
    /**
     * The scanned records in scan order, created in init; it is the only source for the adapter,
     * the counters and the exported file.
     */
    private lateinit var models: ArrayList<History1Model>
    private lateinit var mAdapter: HistoryAdapter
    /**
     * Registered in init; the picture button launches it and its result is decoded as a code
     * image.
     */
    private var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    private var barCodeCount: Int = 0
    /**
     * Type of the pending code as used by addResult: 0 is stored as QR_CODE, and any other value,
     * including the initial -1, is stored as BAR_CODE.
     */
    private var codeType: Int = -1
    /**
     * Text of the pending code, kept here because onAdFinished runs later with no arguments; each
     * new scan overwrites it.
     */
    private var content: String = ""
    /**
     * Fixed once in init, so every export from this screen writes, and overwrites, the same file.
     */
    private var fileName: String = ""
    private var showNotice: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_code_batch
    }

    private fun initCamera() {
        // Beep off and vibrate on; touch zoom lets the user pinch the preview, and analysis starts
        // enabled with the analyzer from createAnalyzer.
        mCameraScan = BaseCameraScan<Result>(this, previewView)
        mCameraScan.setOnScanResultCallback(this::onScanResultCallback)
        val buildConfig = mCameraScan.setPlayBeep(
            false
        ).setVibrate(
            true
        )
            .setCameraConfig(CameraConfigFactory.createDefaultCameraConfig(mContext, 1))
        buildConfig.setNeedTouchZoom(true)
        buildConfig.setOnScanResultCallback(this).setAnalyzeImage(true)
            .setAnalyzer(this.createAnalyzer())
        mCameraScan.startCamera()
    }

    private fun initRecyclerView() {
        rv.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = HistoryAdapter()
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, _ -> }
    }

    /**
     * Writes the whole list to the downloads folder on a worker thread and passes success to event
     * on the UI thread. An empty list shows a tip and never calls event.
     */
    private fun saveFile(event: ((Boolean) -> Unit)) {
        if (models.isEmpty()) {
            showTip(topBar, "请先扫描")
            return
        }
        val filePath = App.getInstance().getDownloadsPath() + "/" + fileName
        // An existing file of the same name is removed first, so the export replaces it rather
        // than depending on how ExcelExporter treats an existing file.
        if (FileUtils.fileExists(filePath)) {
            FileUtils.deleteFile(filePath)
        }
        showLoading()
        // The worker thread gets a copy, so records added on the UI thread while it writes cannot
        // change the list it is iterating.
        val snapshot = ArrayList(models)
        thread {
            val exportHistoryToExcel = ExcelExporter.exportHistoryToExcel(snapshot, filePath)
            runOnUiThread {
                hideLoading()
                event(exportHistoryToExcel)
            }
        }
    }

    /**
     * Appends one record for result, refreshes the list and counters, and resumes analysis one
     * second later so the code just added is not read again at once.
     */
    private fun addResult(result: String, type: Int) {
        val qr = QrCodeUtil.createHistoryModel(result, "", type == 0, null)
        qr.content = result
        qr.time = TimeUtils.getCurrentTime()
        qr.type = if (type == 0) History1Model.QR_CODE else History1Model.BAR_CODE
        qr.dataFromType = History1Model.TYPE_SCAN_CODE
        models.add(qr)
        mAdapter.setList(models)
        saved = false
        // The count includes the record just added, so 2 or more means the text was already
        // present: scanning "ABC" a second time gives 2 and shows the warning, but the duplicate
        // is still kept.
        if (models.count { it.content == result } >= 2) {
            Toast.makeText(
                this@ScanCodeBatchActivity,
                "已存在相同的结果：" + result + "，请注意查重",
                Toast.LENGTH_SHORT
            ).show()
        }
        updateCounts()
        topBar.postDelayed({ mCameraScan.setAnalyzeImage(true) }, 1000)
    }

    private fun bindClicks() {
        ib_pic.setOnClickListener {
            val parameter = MediaPickerParameter()
            parameter.setSureTextColorRes(R.color.white)
            mediaPickerLauncher?.launch(parameter)
        }

        ib_flashlight.setOnClickListener {
            // Toggles the torch from its current state, so each tap flips it.
            mCameraScan.enableTorch(!mCameraScan.isTorchEnabled())
        }
        qtvtxt.setOnClickListener {
            // Non-VIP users get a prompt instead of the export dialog; analysis stays paused while
            // it is open and resumes if they decline.
            if (!UserManager.getInstance().isVip()) {
                mCameraScan.setAnalyzeImage(false)
                CommonTipsDialog.showDialog(
                    mContext,
                    content = "非会员用户无法进行文本导出，开通会员后导出，请确定开通会员！",
                    leftBtnBgColor = R.drawable.shape_gray_bottom_solid8,
                    rightText = "去开通",
                    rightTextColor = R.color.white,
                    listener = object : CommonTipsDialog.TipListener {
                        override fun doLeftEvent(dialog: CommonTipsDialog) {
                            mCameraScan.setAnalyzeImage(true)
                        }

                        override fun doRightEvent(dialog: CommonTipsDialog) {
                            openAdFlow()
                        }
                    },
                    rightBtnBgColor = R.drawable.shape_orange_bottom_solid8
                )
                return@setOnClickListener
            }

            PermissionHelper.requestPermission(
                this@ScanCodeBatchActivity,
                "用于导出扫描的二维码或条形码结果文件。",
                object : PermissionHelper.Callback {
                    override fun onGranted() {
                        // Paused while the save dialog is open; each of its three exits turns
                        // analysis back on.
                        mCameraScan.setAnalyzeImage(false)
                        BatchScanSaveDialog.showDialog(
                            mContext,
                            fileName,
                            object : BatchScanSaveDialog.TipListener {
                                override fun doClose() {
                                    mCameraScan.setAnalyzeImage(true)
                                }

                                override fun doSave() {
                                    exportFile()
                                    mCameraScan.setAnalyzeImage(true)
                                }

                                override fun doShare() {
                                    shareFile()
                                    mCameraScan.setAnalyzeImage(true)
                                }
                            })
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        iv.setOnClickListener {
            // The same pair of toggles appears in three handlers; they keep iv and cl in opposite
            // states, so one hides when the other shows.
            iv.visibility = if (iv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            cl.visibility = if (cl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        tvinput.setOnClickListener {
            val s: String = input.text.toString()
            if (s.isEmpty()) {
                Toast.makeText(this@ScanCodeBatchActivity, "请输入内容", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            codeType = 0 // a typed entry is text
            // Manual text takes the same limit-check and confirmation path as a scanned code.
            onCodeScanned(s, "批量扫码(手动输入)")
            iv.visibility = if (iv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            cl.visibility = if (cl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * Recounts from scratch on every call. For example, three records with one BAR_CODE show
     * "条码数：1" and "总件数：3". It is only called after an add, so the loop always runs at least once
     * and sets both labels.
     */
    private fun updateCounts() {
        barCodeCount = 0
        for (item in models) {
            if (item.type == History1Model.BAR_CODE) {
                barCodeCount++
            }
            tv1.text = "条码数：" + barCodeCount
            tv2.text = "总件数：" + models.size
        }
    }

    private fun shareFile() {
        // Exports first and shares only if the export reports success and the file exists
        // afterwards.
        saveFile { result ->
            if (result) {
                val filepath = App.getInstance().downloadsPath + "/" + fileName
                if (FileUtils.fileExists(filepath)) {
                    ShareUtil.shareFile(mContext, filepath)
                }
            } else {
                showErrorTip(topBar, "保存失败无法分享，请重试")
            }
        }
    }

    private fun exportFile() {
        // saved is set only when the file is confirmed on disk, so a failed export still triggers
        // the exit prompt.
        saveFile { result ->
            if (result) {
                val filepath = App.getInstance().downloadsPath + "/" + fileName
                if (FileUtils.fileExists(filepath)) {
                    saved = true
                    showSuccessTip(topBar, "保存成功,请到" + App.getInstance().downloadsPath + "文件夹中查看")
                }
            } else {
                showErrorTip(topBar, "保存失败，请重试")
            }
        }
    }

    /**
     * Adds vertical-code and inverted-luminance decoding, so codes rotated to vertical or printed
     * light on dark can still be read.
     */
    private fun createAnalyzer(): Analyzer<Result?> {
        val analyzer: Analyzer<Result?>
        val mParam = DecodeConfig()
        mParam.setSupportVerticalCode(true)
        mParam.setSupportLuminanceInvert(true)
        analyzer = MultiFormatAnalyzer(mParam)
        return analyzer
    }

    fun setShowNotice(showNotice: Boolean) {
        this.showNotice = showNotice
    }

    /**
     * The order matters: models must exist before any scan can reach addResult, and the launcher
     * must be registered here, before the user can tap the picture button.
     */
    override fun init() {
        models = ArrayList()
        topBar.addLeftImageButton(
            R.mipmap.ic_top_back, R.id.top_bar_left_image
        ).setOnClickListener { doOnBackPressed() }
        topBar.setTitle("批量扫码").setTextColor(Color.WHITE)
        topBar.addRightImageButton(
            R.mipmap.ic_top_input, R.id.top_bar_right_image
        ).setOnClickListener {
            iv.visibility = if (iv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            cl.visibility = if (cl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            input.setText("")
            QMUIKeyboardHelper.showKeyboard(input, true)
        }
        mediaPickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                val result1 = CodeUtils.parseCodeResult(
                    result.getFirstPath(),
                    DecodeFormatManager.ALL_HINTS
                )
                if (result1 != null) {
                    codeType = BarcodeTypeClassifier.getBarcodeType(result1!!.barcodeFormat)
                    onCodeScanned(
                        result1.text,
                        result1.barcodeFormat.name
                    )
                } else {
                    Toast.makeText(
                        this@ScanCodeBatchActivity,
                        "扫描失败！请检查码是否清晰，是否损坏",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        fileName = "批量扫描" + FileUtils.generateTimeName() + ".xls"

        initCamera()
        initRecyclerView()
        bindClicks()
    }

    override fun onDestroy() {
        // The camera is released before the superclass teardown.
        mCameraScan.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // No frames are analysed while the screen is in the background; onResume turns analysis
        // back on.
        mCameraScan.setAnalyzeImage(false)
    }

    override fun onResume() {
        super.onResume()
        mCameraScan.setAnalyzeImage(true)
    }

    override fun doOnBackPressed() {
        // With nothing scanned there is nothing to lose, so the screen exits right away.
        if (mAdapter.data == null || mAdapter.data.isEmpty()) {
            super.doOnBackPressed()
        } else {
            if (!saved) {
                CommonTipsDialog.showDialog(
                    mContext, "温馨提示",
                    "您的扫描记录还未导出，是否退出？",
                    "取消",
                    rightText = "直接退出",
                    listener = object : CommonTipsDialog.TipListener {
                        override fun doRightEvent(dialog: CommonTipsDialog) {
                            // saved is set before finish so that any later back handling does not
                            // prompt again.
                            saved = true
                            finish()
                        }

                        // The left button only closes the dialog, and the user stays on the
                        // screen.
                        override fun doLeftEvent(dialog: CommonTipsDialog) {
                        }
                    }
                )
            } else {
                super.doOnBackPressed()
            }
        }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis stops first, so further frames cannot overwrite content before this code is
        // handled; a null text becomes an empty string.
        mCameraScan.setAnalyzeImage(false)
        val qrCode = result.result.barcodeFormat.name
        codeType = BarcodeTypeClassifier.getBarcodeType(result.result.barcodeFormat)
        onCodeScanned(result.result.text ?: "", qrCode)
    }

    /**
     * Stores the code and hands it to checkUseLimit with the batch-scan key and a limit of 10.
     * doOpenVip goes straight to onAdFinished when UserManager reports VIP; otherwise it shows the
     * upgrade prompt, and declining resumes analysis without adding the code.
     */
    private fun onCodeScanned(result: String, text: String?) {
        mCameraScan.setAnalyzeImage(false)
        content = result
        checkUseLimit(
            "key_count_batch_scan",
            10,
            object : IVipCountListener {
                override fun doOpenVip() {
                    mCameraScan.setAnalyzeImage(false)
                    if (UserManager.getInstance().isVip()) {
                        onAdFinished()
                        return
                    }
                    CommonTipsDialog.showDialog(
                        mContext,
                        content = "非会员用户只能扫描10条，开通会员后继续扫描，请确定开通会员！",
                        leftBtnBgColor = R.drawable.shape_gray_bottom_solid8,
                        rightText = "去开通",
                        rightTextColor = R.color.white,
                        listener = object : CommonTipsDialog.TipListener {
                            override fun doLeftEvent(dialog: CommonTipsDialog) {
                                mCameraScan.setAnalyzeImage(true)
                            }

                            override fun doRightEvent(dialog: CommonTipsDialog) {
                                openAdFlow()
                            }
                        },
                        rightBtnBgColor = R.drawable.shape_orange_bottom_solid8
                    )
                }
            }
        )
    }


    /**
     * Runs on the UI thread through topBar.post. While showNotice is true, a popup that cannot be
     * dismissed by tapping outside asks whether to keep content; otherwise the code is added at
     * once.
     */
    override fun onAdFinished() {
        super.onAdFinished()
        topBar.post {
            if (showNotice) {
                val popupBuilder = XPopup.Builder(mContext)
                popupBuilder.dismissOnTouchOutside(false)
                val view: BasePopupView = SaveNoticeView(
                    mContext,
                    content
                ).addOnCallBack(object : SaveNoticeView.OnCallBack {
                    // Keeping the code adds it and counts one use; the ticked option turns the
                    // popup off for the rest of this screen's life.
                    override fun save(needRecordNotice: Boolean) {
                        addResult(content, codeType)
                        increaseUseCount("key_count_batch_scan")
                        if (needRecordNotice) {
                            setShowNotice(false)
                        }
                    }

                    // Discarding still counts one use against the batch-scan key, and analysis
                    // resumes here because addResult, which would normally resume it, is not
                    // called.
                    override fun cancel(needRecordNotice: Boolean) {
                        increaseUseCount("key_count_batch_scan")
                        mCameraScan.setAnalyzeImage(true)
                        if (needRecordNotice) {
                            setShowNotice(false)
                        }
                    }
                })
                popupBuilder.asCustom(view)
                view.show()
            } else {
                addResult(content, codeType)
                increaseUseCount("key_count_batch_scan")
            }
        }
    }

    companion object {
        /**
         * A null context is ignored, and nothing is started.
         */
        fun start(context: Context?) {
            if (context != null) {
                context.startActivity<ScanCodeBatchActivity>()
            }
        }
    }
}
