/*
 * Builds a barcode image from user input through a remote service and stores it as a local record.
 * The field barFormat is the shared state: it decides which input is visible, which text is read
 * and what type is sent. A tap on the make button calls openAdFlow; the base class then calls
 * onAdFinished, which runs generate. generate checks the inputs and posts a form request. On
 * success an IO coroutine decodes the returned image, writes a PNG and saves the record. It then
 * switches back to the main thread to post an event and open the save screen for the new row.
 */
package com.renvivan.code.scanner.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.dialog.BarcodeFormatDialog
import com.renvivan.code.scanner.entity.CommonModel
import com.renvivan.code.scanner.entity.GenerateBarcodeModel
import com.renvivan.code.scanner.entity.GenerateBarcodeResp
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.BarcodeEditText
import com.renvivan.code.scanner.view.CustomRangedSeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp

class MakeBarCodeActivity : BaseActivity() {
    /**
     * Holds the format title chosen in the dialog. updateInput and getBarcodeText compare it with
     * the literals "EAN13" and "EAN8", so any other title falls through to the shared input field.
     */
    private var barFormat = "EAN13"

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_barcode
    }

    /**
     * Posting to the top bar defers generate to a later pass of the main message queue, so it runs
     * after this callback and the base class have returned.
     */
    override fun onAdFinished() {
        super.onAdFinished()
        // Runs once the make button has passed the base gate.
        findViewById<QMUITopBarLayout>(R.id.topBar).post { generate() }
    }

    /**
     * codeFormat and the label are set before updateInput, so on first show the visible field
     * matches the default EAN13 format.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("生成条形码").setTextColor(Color.WHITE)
        val ivFinish = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.drawable.main_back, R.id.topbar_left_imb_back)
        // clicks within 500 ms of the last accepted one are ignored
        ivFinish.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: if the last accepted tap was at 1000 ms, a tap at 1300 ms is dropped (300 ≤
            // 500), and one at 1600 ms finishes the screen and becomes the new reference time. A
            // Checkable view skips the interval check.
            if (currentTimeMillis - getViewTag(ivFinish) > 500L || ivFinish is Checkable) {
                setViewTag(ivFinish, currentTimeMillis)
                finish()
            }
        }
        findViewById<BarcodeEditText>(R.id.etCommonBarcode).codeFormat = barFormat
        findViewById<QMUIAlphaTextView>(R.id.tvBarFormat).text = barFormat
        updateInput()
        val tvBarFormat = findViewById<QMUIAlphaTextView>(R.id.tvBarFormat)
        tvBarFormat.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getViewTag(tvBarFormat) > 500L || tvBarFormat is Checkable) {
                setViewTag(tvBarFormat, currentTimeMillis)
                showMakeBarCodeFormatDialog()
            }
        }
        val qibMake = findViewById<QMUIAlphaTextView>(R.id.qib_make)
        qibMake.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getViewTag(qibMake) > 500L || qibMake is Checkable) {
                setViewTag(qibMake, currentTimeMillis)
                openAdFlow()
            }
        }
        // When the keyboard closes, focus is cleared from all six inputs so none is left with a
        // cursor. Returning false is the value handed back to the helper.
        QMUIKeyboardHelper.setVisibilityEventListener(mActivity, object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean, keyboardHeight: Int): Boolean {
                if (!isOpen) {
                    findViewById<BarcodeEditText>(R.id.etCommonBarcode).clearFocus()
                    findViewById<EditText>(R.id.etEan13).clearFocus()
                    findViewById<EditText>(R.id.etEan8).clearFocus()
                    findViewById<EditText>(R.id.etDPI).clearFocus()
                    findViewById<EditText>(R.id.etRatio).clearFocus()
                    findViewById<EditText>(R.id.etHeight).clearFocus()
                }
                return false
            }
        })
    }

    /**
     * The label shows the model's content, while barFormat keeps its title, and every later
     * comparison uses that title.
     */
    private fun showMakeBarCodeFormatDialog() {
        BarcodeFormatDialog(mActivity, object : BarcodeFormatDialog.OnFormatSelectedListener {
            override fun onFormatSelected(formatModel: CommonModel) {
                // Picking the format already in use returns here, so text the user typed is kept.
                if (TextUtils.equals(barFormat, formatModel.title)) return
                barFormat = formatModel.title
                findViewById<QMUIAlphaTextView>(R.id.tvBarFormat).text = formatModel.content
                // All three inputs are emptied on a real change, because a code typed for one
                // format seldom fits the length rules of another.
                findViewById<EditText>(R.id.etEan13).setText("")
                findViewById<EditText>(R.id.etEan8).setText("")
                findViewById<BarcodeEditText>(R.id.etCommonBarcode).setText("")
                findViewById<BarcodeEditText>(R.id.etCommonBarcode).codeFormat = barFormat
                updateInput()
            }
        }).show()
    }

    /**
     * Exactly one of the three inputs is visible for any value of barFormat, and it is the same
     * field that getBarcodeText reads.
     */
    private fun updateInput() {
        if (barFormat == "EAN13") {
            findViewById<EditText>(R.id.etEan13).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etEan8).visibility = View.GONE
            findViewById<BarcodeEditText>(R.id.etCommonBarcode).visibility = View.GONE
        } else if (barFormat == "EAN8") {
            findViewById<EditText>(R.id.etEan13).visibility = View.GONE
            findViewById<EditText>(R.id.etEan8).visibility = View.VISIBLE
            findViewById<BarcodeEditText>(R.id.etCommonBarcode).visibility = View.GONE
        } else {
            findViewById<EditText>(R.id.etEan13).visibility = View.GONE
            findViewById<EditText>(R.id.etEan8).visibility = View.GONE
            findViewById<BarcodeEditText>(R.id.etCommonBarcode).visibility = View.VISIBLE
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a tip and returns before anything
     * is sent. Example: with EAN8, "1234567" passes the length check, but "12345678" stops at it.
     */
    private fun generate() {
        val barcode = getBarcodeText()
        if (barcode.isEmpty()) {
            showTip(findViewById(R.id.topBar), "请输入正确的条码号")
            return
        }
        if (barFormat == "EAN13" && barcode.length != 12) {
            showTip(findViewById(R.id.topBar), "请输入13位的EAN13条码号")
            return
        }
        if (barFormat == "EAN8" && barcode.length != 7) {
            showTip(findViewById(R.id.topBar), "请输入8位的EAN8条码号")
            return
        }
        // DPI, ratio and height are only tested for emptiness; their raw strings go into the
        // request unchanged.
        val dpi = findViewById<EditText>(R.id.etDPI).text.toString()
        if (dpi.isEmpty()) {
            showTip(findViewById(R.id.topBar), "请输DPI")
            return
        }
        val ratio = findViewById<EditText>(R.id.etRatio).text.toString()
        if (ratio.isEmpty()) {
            showTip(findViewById(R.id.topBar), "请输入条形码比例")
            return
        }
        val height = findViewById<EditText>(R.id.etHeight).text.toString()
        if (height.isEmpty()) {
            showTip(findViewById(R.id.topBar), "请输入条形码高度")
            return
        }
        // The loading view shown here is hidden in each of the three outcomes below.
        showLoading("生成中...")
        // fontsize is the seek bar value truncated toward zero, so 12.7 is sent as 12.
        // RxLife.toMain delivers the callbacks on the main thread, bound to this activity's
        // lifecycle.
        RxHttp.postForm("barcode/generate")
            .add("appkey", "YOUR_APP_KEY")
            .add("type", barFormat)
            .add("barcode", barcode)
            .add("fontsize", findViewById<CustomRangedSeekBar>(R.id.seekTextSize).currentValue.toInt())
            .add("dpi", dpi)
            .add("scale", ratio)
            .add("height", height)
            .asClass(GenerateBarcodeResp::class.java)
            .to(RxLife.toMain(this@MakeBarCodeActivity))
            .subscribe({ resp ->
                if (resp.status == 0) {
                    hideLoading()
                    val generateBarcodeModel = resp.result
                    // File and database work run on the IO dispatcher. The base64 field is blanked
                    // before save, so the stored row keeps the PNG path instead of the encoded
                    // image. The bitmap is recycled only after it has been written.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val savePath: String
                        val bitmap = ImageUtils.decodeBase64Bitmap(generateBarcodeModel.barcode)
                        savePath = ImageUtils.savePngToDir(mContext, bitmap, App.getInstance().generateImagePath)
                        generateBarcodeModel.localImg = savePath
                        generateBarcodeModel.barcodeString = barcode
                        generateBarcodeModel.dataFromType = QrCodeUtil.DATA_FROM_GENERATE
                        generateBarcodeModel.time = System.currentTimeMillis()
                        generateBarcodeModel.codeType = QrCodeUtil.CODE_TYPE_BARCODE
                        generateBarcodeModel.barcode = ""
                        generateBarcodeModel.save()
                        bitmap.recycle()
                        withContext(Dispatchers.Main) {
                            EventBus.getDefault().post(EventBusBean(10006))
                            // The row is looked up again by its saved path to get the id that is
                            // passed to the save screen. The event code is posted first, for any
                            // subscribers.
                            val model = LitePal.where("localImg = ?", savePath).findFirst(
                                GenerateBarcodeModel::class.java
                            )
                            GenerateBarcodeSaveActivity.start(mActivity, model.id)
                        }
                    }
                } else {
                    // A non-zero status shows the server's message, tagged (01).
                    hideLoading()
                    Toast.makeText(this@MakeBarCodeActivity, "生成失败(01):" + resp.msg, Toast.LENGTH_SHORT).show()
                }
            }) { e: Throwable ->
                hideLoading()
                Toast.makeText(this@MakeBarCodeActivity, "生成失败(02)：" + e.message, Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Uses the same format branches as updateInput, so the text always comes from the field that
     * is currently visible.
     */
    private fun getBarcodeText(): String {
        return when (barFormat) {
            "EAN13" -> findViewById<EditText>(R.id.etEan13).text.toString()
            "EAN8" -> findViewById<EditText>(R.id.etEan8).text.toString()
            else -> findViewById<BarcodeEditText>(R.id.etCommonBarcode).text.toString()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with RESULT_OK closes the screen; other results are left to the
        // base implementation.
        if (requestCode == 99991 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
