/*
 * Runs a live camera scanner for barcodes and QR codes, plus a decoder for images picked from the
 * album, and sends both to one routing step that opens a result screen. The camera scan object is
 * lateinit, so init must build it through initCamera before onResume, onPause or onDestroy use it,
 * or those calls throw. A live hit stops frame analysis, saves the frame as a JPEG and passes on
 * the text, saved path and format name. A picked image is decoded off the main thread and, when a
 * code is found, takes the same route with the picked file's own path.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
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
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.ImageUtils
import kotlinx.android.synthetic.main.activity_camera.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ScanCodeNewActivity : BaseActivity(), CameraScan.OnScanResultCallback<Result> {

    private var scanType = History1Model.QR_CODE

    private lateinit var mCameraScan: CameraScan<Result>

    companion object {
        // Only logged-in users reach the scanner; anyone else is sent to the login screen instead,
        // and the type travels as the "Type" extra that init reads back.
        fun start(context: Context?, type: Int) {
            if (UserManager.getInstance().isLogin()) {
                context?.startActivity<ScanCodeNewActivity>("Type" to type)
            } else {
                LoginIndexActivity.start(context, false)
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis is switched off first so that later frames cannot fire this callback again
        // while the result screen opens; onResume switches it back on when the user returns.
        mCameraScan.setAnalyzeImage(false)
        val isQrCode = BarcodeFormat.QR_CODE == result.result.barcodeFormat
        val formatString = result.result.barcodeFormat.name

        // The captured frame is written under the app's scan image directory, and that saved path,
        // not the live preview, is what the result screen receives.
        val imgPath = ImageUtils.saveJpgToDir(
            mContext, result.bitmap,
            App.getInstance().scanImagePath
        )

        val srcImg = result.result.text

        showScanResult(srcImg, imgPath, isQrCode, formatString)

    }

    override fun init() {
        // Without a "Type" extra the field keeps its QR_CODE default.
        scanType = intent.getIntExtra("Type", scanType)

        topBar.setTitle("扫码")
        viewfinderView1.visibility = View.GONE
        val params = qib_flashlight.layoutParams as ConstraintLayout.LayoutParams
        // Setting the bottom constraint to -1 unsets it, so the 500 dp top margin alone decides
        // where the flashlight button sits.
        params.bottomToBottom = -1;
        params.setMargins(0, QMUIDisplayHelper.dp2px(this, 500), 0, 0);
        qib_flashlight.layoutParams = params
        tv_hint.text = "将取景框对准条形码/二维码，即可自动扫描"

        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The launcher is registered while the activity is being set up, because AndroidX rejects
        // registration once the activity has started; the click listener below only launches it,
        // and a cancelled pick is ignored.
        val pickerPicture = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                scanPicture(it.firstPath)
            }
        }
        val pageColor: Int = ContextCompat.getColor(mContext, R.color.colorPrimary)
        topBar.addRightTextButton("相册", R.mipmap.icon_more).apply {
            setTextColor(Color.WHITE)
            setOnClickListener {
                pickerPicture.launch(
                    MediaPickerParameter()
                        .statusThemeDark()
                        .sureTextColorRes(R.color.white)
                        .pageColor(pageColor)
                )
            }
        }

        initCamera()
        qib_flashlight.setOnClickListener {
            // The tap reads the current torch state and sets the opposite, so each tap flips the
            // light.
            mCameraScan.enableTorch(!mCameraScan.isTorchEnabled())
        }

    }

    override fun onDestroy() {
        // The camera is released before the base class tears down the activity.
        mCameraScan.release()
        super.onDestroy()
    }

    override fun onPause() {
        mCameraScan.setAnalyzeImage(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mCameraScan.setAnalyzeImage(true)
    }

    private fun createAnalyzer(): Analyzer<Result> {
        val decodeConfig = DecodeConfig()
        // Enables decoding of codes turned ninety degrees and of light-on-dark codes by trying the
        // inverted luminance as well.
        decodeConfig.setSupportVerticalCode(true)
        decodeConfig.setSupportLuminanceInvert(true)
        return MultiFormatAnalyzer(decodeConfig)
    }

    private fun initCamera() {
        mCameraScan = BaseCameraScan(this, previewView)
        mCameraScan.setOnScanResultCallback(this)
        val cameraScan = mCameraScan.setPlayBeep(false)
            .setVibrate(true)
            .setCameraConfig(CameraConfigFactory.createDefaultCameraConfig(mContext, 1))
        cameraScan.setNeedTouchZoom(true)
        cameraScan.setOnScanResultCallback(this)
            .setAnalyzeImage(true)
            .setAnalyzer(createAnalyzer())
        // The callback, analyzer and analysis flag are all set before the camera starts, so the
        // first frames are already decoded.
        mCameraScan.startCamera()
    }

    private fun scanPicture(imgPath: String) {
        //异步图片识别
        showLoading("")
        // Reading the file and decoding it run off the main thread; the loading indicator shown
        // above is hidden on the UI thread before either the tip or the result screen appears.
        doAsync() {
            val bitmap = BitmapFactory.decodeFile(imgPath)
            val result = CodeUtils.parseCodeResult(bitmap)
            uiThread {
                hideLoading()
                if (result == null)
                    showTip(topBar, "未识别到结果")
                else {
                    val isQrCode = BarcodeFormat.QR_CODE == result.barcodeFormat
                    val formatString = result.barcodeFormat.name
                    val srcImg = result.text

                    showScanResult(srcImg, imgPath, isQrCode, formatString);
                }
            }
        }
    }

    // 解析结果
    private fun showScanResult(
        result: String,
        imgPath: String,
        isQrCode: Boolean,
        formatString: String
    ) {
        // A QR code opens the general result screen with its format name; every other format goes
        // to the goods result screen with only the text and image path.
        if (isQrCode) {
            ScanResultNewActivity.start(
                mContext,
                result,
                imgPath,
                isQrCode,
                formatString
            )

        } else {
            ScanGoodsResultActivity.start(
                mContext,
                result,
                imgPath
            )
        }
    }
}
