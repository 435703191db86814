/*
 * Shows a live camera preview that decodes bar codes and QR codes, or decodes one code from a
 * picture chosen in the album, then opens the result screen and stores the scan in history. init
 * reads the "Type" extra and adapts the title, viewfinder, hint and flashlight button to it, then
 * wires the album and torch buttons and starts the camera. A camera hit goes through
 * onScanResultCallback, and a picture goes through scanPicture; both build an attribute text, call
 * openResult and then call saveHistory. Analysis is switched off on a hit and in onPause, is
 * switched back on in onResume, and the camera is released in onDestroy.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.camera.scan.config.CameraConfigFactory
import com.king.zxing.DecodeConfig
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.util.CodeUtils
import com.king.view.viewfinderview.ViewfinderView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ScanCodeActivity : BaseActivity() , CameraScan.OnScanResultCallback<Result> {

    companion object {
        /**
         * Does nothing when context is null. The type is read back in init, and any value other
         * than "Bar" gives the QR layout.
         */
        fun start(context: Context?, type: String) {
            context?.let {
                context.startActivity(
                    Intent(context, ScanCodeActivity::class.java).putExtra("Type", type)
                )
            }
        }
    }

    /**
     * Assigned only in initCameraScan, which init calls. onResume, onPause and onDestroy use it,
     * so init must run first or the lateinit access throws.
     */
    private lateinit var mCameraScan: CameraScan<Result>

    /**
     * Kept as the fallback when the intent carries no "Type" extra.
     */
    private var scanType: String = "Bar"

    /**
     * Uses minute precision in the device locale to stamp the attribute text shown on the result
     * screen.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    
    /**
     * The same analyzer is used for both scan types, so "Bar" or "Qr" only changes the UI and does
     * not restrict which formats are decoded.
     */
    private fun createAnalyzer(): Analyzer<Result> {
        val decodeConfig = DecodeConfig()
        decodeConfig.setSupportVerticalCode(true)
        decodeConfig.setSupportLuminanceInvert(true)
        return MultiFormatAnalyzer(decodeConfig)
    }

    private fun initCameraScan() {
        //这里指定预览控件即可，注意使用的是 previewView
        mCameraScan = BaseCameraScan(this, findViewById<PreviewView>(R.id.previewView))
        mCameraScan.setOnScanResultCallback(this)
        val cameraScan = mCameraScan.setPlayBeep(false)
            .setVibrate(true)
            .setCameraConfig(CameraConfigFactory.createDefaultCameraConfig(mContext, 1))
        cameraScan.setNeedTouchZoom(true)
        cameraScan.setOnScanResultCallback(this)
            .setAnalyzeImage(true)
            .setAnalyzer(createAnalyzer()) //设置分析器
        // Started last, after the callback and analyzer are in place, so the first analyzed frame
        // already has somewhere to go.
        mCameraScan.startCamera()
    }

    /**
     * 存入数据库
     */
    private fun saveHistory(contentString: String, resultType: String, attr: String) {
        History1Model().apply {
            content = contentString
            time = TimeUtils.getCurrentTime()
            // Any resultType other than "Qr" is stored as BAR_CODE.
            type = if (resultType == "Qr") History1Model.QR_CODE else History1Model.BAR_CODE
            dataFromType = History1Model.TYPE_SCAN_CODE
            codeAttr = attr
            save()
        }
        // The post runs on a coroutine that is not tied to this activity, so it still fires 500 ms
        // later even though openResult has already finished the screen.
        GlobalScope.launch {
            delay(500)
            EventBus.getDefault().post(EventBusBean(10001))
        }
    }

    /**
     * 相机识别回调
     */
    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        //停止分析
        mCameraScan.setAnalyzeImage(false)
        // Only QR_CODE counts as 二维码. Every other format, for example EAN_13 or DATA_MATRIX, is
        // labelled 条码.
        val codeKind = if (result.result.barcodeFormat == BarcodeFormat.QR_CODE) "二维码" else "条码"
        // run returns the value of the last append, which is the StringBuffer itself, so buffer
        // holds the whole text.
        val buffer = StringBuffer().run {
            append(codeKind)
            append("格式：")
            append(result.result.barcodeFormat.toString())
            append("\n")
            append("扫描时间：")
            // Uses the decode result's own timestamp, not the time at which the callback runs.
            append(dateFormat.format(Date(result.result.timestamp)))
            append("\n")
            append(codeKind)
            append("来源：")
            append("相机识别")
        }
        openResult(
            result.result.text,
            if (result.result.barcodeFormat == BarcodeFormat.QR_CODE) History1Model.QR_CODE else History1Model.BAR_CODE,
            buffer.toString()
        )
        // Runs after openResult has called finish, so the history row is written while the screen
        // is closing.
        saveHistory(
            result.result.text,
            if (result.result.barcodeFormat == BarcodeFormat.QR_CODE) "Qr" else "Bar",
            buffer.toString()
        )
    }

    override fun init() {
        // A missing extra keeps the "Bar" default.
        scanType = intent.getStringExtra("Type")?:scanType
        if (scanType == "Bar") {
            findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("扫条形码")
            findViewById<ViewfinderView>(R.id.viewfinderView2).setVisibility(View.GONE)
        } else {
            findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("扫二维码")
            findViewById<ViewfinderView>(R.id.viewfinderView1).setVisibility(View.GONE)
            findViewById<QMUIAlphaImageButton>(R.id.qib_flashlight).apply {
                // Removes the bottom constraint and sets a 500 dp top margin, which moves the
                // flashlight button for the QR layout.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    setMargins(0, QMUIDisplayHelper.dp2px(this@ScanCodeActivity, 500), 0, 0)
                }
            }
            findViewById<TextView>(R.id.tv_hint).text = "将取景框对准二维码，即可自动扫描"
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // The Activity Result API needs this registration to happen before the activity starts,
        // which is why it is done in init rather than in the click listener.
        val pickerPicture = registerForActivityResult(MediaPickerContract()) {
            // A cancelled pick does nothing.
            if (it.isPicker) {
                scanPicture(it.getFirstPath())
            }
        }
        val pageColor = ContextCompat.getColor(mContext, R.color.main_blue)
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("相册", R.drawable.lead_icon).run {
            setTextColor(Color.WHITE)
            setOnClickListener {
                pickerPicture.launch(MediaPickerParameter().statusThemeDark().pageColor(pageColor))
            }
        }
        //初始化相机
        initCameraScan()
        //设置手电筒回调
        findViewById<QMUIAlphaImageButton>(R.id.qib_flashlight).setOnClickListener { v ->
            mCameraScan.enableTorch(!mCameraScan.isTorchEnabled())
        }
        
    }

    private fun scanPicture(path: String?) {
        showLoading("")
        doAsync {
            // Decoding runs off the main thread. A null result means no code was recognised in the
            // picture.
            val result = CodeUtils.parseCodeResult(BitmapFactory.decodeFile(path))
            uiThread {
                hideLoading()
                if(result == null) {
                    showTip(
                        findViewById<QMUITopBarLayout>(R.id.topBar),
                        "未识别到" + if (scanType == "Bar") "条形码" else "二维码"
                    )
                }else {
                    val attr = StringBuffer().run {
                        append("扫描时间：")
                        // Picture scans are stamped with the current time.
                        append(dateFormat.format(Date(System.currentTimeMillis())))
                        append("\n")
                        append(if (BarcodeFormat.QR_CODE == result.barcodeFormat) "二维码" else "条码")
                        append("来源：")
                        append("图片识别")
                    }.toString()
                    // The image path is forwarded so the result screen receives the source
                    // picture.
                    openResult(
                        result!!.text,
                        if (BarcodeFormat.QR_CODE == result!!.barcodeFormat) History1Model.QR_CODE else History1Model.BAR_CODE,
                        attr,
                        path
                    )
                    // Picture results are saved to the history too, as camera results are.
                    saveHistory(result.text, if (BarcodeFormat.QR_CODE == result.barcodeFormat) "Qr" else "Bar", attr)
                }
            }
        }
    }

    /**
     * isQr carries History1Model.QR_CODE or BAR_CODE. finish closes the scanner, so going back
     * from the result screen skips it.
     */
    private fun openResult(content: String, isQr: Int, attr: String, imgPath: String? = null) {
        ScanResultActivity.start(this, isQr, content, attr, imgPath)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Turns analysis back on after onPause or a new launch.
        mCameraScan.setAnalyzeImage(true)
    }

    override fun onPause() {
        // Analysis is stopped before the superclass pause, so no frame is processed while the
        // activity is leaving the foreground.
        mCameraScan.setAnalyzeImage(false)
        super.onPause()
    }

    override fun onDestroy() {
        // Frees the camera set up in initCameraScan.
        mCameraScan.release()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_code
    }
}
