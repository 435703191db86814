/*
 * Builds a barcode from the user's text, a format picked in a bottom sheet and a caption position
 * picked in a radio group. The three choices live in fields that the make button reads. It checks
 * the text against the chosen format, then either opens MakeBarResultActivity with all three
 * values or shows a message dialog that the user must dismiss. The format sheet is built once on
 * first use and reused, and each new format also updates the label and the input hint.
 */
package com.renvivan.code.scanner.activity

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.util.QrCodeUtil
import kotlinx.android.synthetic.main.activity_bar_make.*
import kotlinx.android.synthetic.main.layout_bar_make_format.*

/**
 * 用于生成，条码用的
 */
class MakeBarActivity : BaseActivity() {
    /**
     * 条码需要的内容
     */
    private var barcodeContent: String = ""

    /**
     * 提示词
     */
    private val hintPrefix = ""

    /**
     * 格式
     */
    private var format: String = ""

    /**
     * 提示文字位置
     */
    private var position: String = ""

    /**
     * 选择格式的对话框
     */
    private lateinit var mFormatDialog: BottomSheetDialog

    override fun getLayoutId(): Int = R.layout.activity_bar_make

    override fun init() {
        topBar.setTitle("")
        topBar.addLeftBackImageButton().setOnClickListener {finish()}

        qtv_format.setOnClickListener {
            showFormatDialog()
        }

        // Position changes only when a radio button is checked, so it keeps its initial value
        // until the user picks one.
        rg_position.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_up -> position = ""
                R.id.rb_down -> position = ""
                R.id.rb_no -> position = ""
            }
        }

        qib_make.setOnClickListener {
            // Stored in a field because isContentValid reads the text from there rather than
            // taking it as an argument.
            barcodeContent = et_content.text.toString()
            if (barcodeContent.isEmpty()) {
                showTip(topBar, "")
                return@setOnClickListener
            }

            if (isContentValid()) {
                MakeBarResultActivity.launch(this, barcodeContent, format, position)
            } else {
                val builder = QMUIDialog.MessageDialogBuilder(this)
                // With both cancel paths off, only the dialog's action button closes it.
                builder.setCancelable(false)
                builder.setCanceledOnTouchOutside(false)
                builder.setMessage("您输入的条码内容不符合您选择的条码格式！")
                builder.addAction("") { dialog, _ -> dialog.dismiss() }
                builder.show()
            }
        }
    }

    /**
     * 验证条码算法的核心内容是否 符合标准
     */
    private fun isContentValid(): Boolean {
        // UPC-A is checked as EAN-13 with a leading zero, so twelve digits such as 036000291452
        // become the thirteen digits 0036000291452. Formats not listed here, Code-39 and Code-128
        // among them, always pass.
        return when (format) {
            "Ean-8" -> QrCodeUtil.checkEan8(barcodeContent)
            "UPC-A" -> QrCodeUtil.checkEan13("0$barcodeContent")
            "UPC-E" -> QrCodeUtil.checkUpcE(barcodeContent)
            "Ean-13" -> QrCodeUtil.checkEan13(barcodeContent)
            else -> true
        }
    }

    /**
     * 切换条码格式，会提示
     */
    private fun showFormatDialog() {
        // Listeners are attached only here, so later calls just show the same sheet again.
        if (!::mFormatDialog.isInitialized) {
            mFormatDialog = BottomSheetDialog(this)
            mFormatDialog.setContentView(R.layout.layout_bar_make_format)
            mFormatDialog.dismissWithAnimation = true

            // The clicked view's text becomes the format name, so it must match the literals in
            // isContentValid and updateHint exactly. Picking the current format again only closes
            // the sheet.
            val listener = View.OnClickListener {
                if(it is TextView){
                    mFormatDialog.cancel()
                    val text=it.text.toString()
                    if(format!=text){
                        format=text
                        qtv_format.text = format
                        updateHint()
                    }
                }
            }
            mFormatDialog.qtv_code39.setOnClickListener(listener)
            mFormatDialog.qtv_code128.setOnClickListener(listener)
            mFormatDialog.qtv_ean8.setOnClickListener(listener)
            mFormatDialog.qtv_ean13.setOnClickListener(listener)
            mFormatDialog.qtv_upca.setOnClickListener(listener)
            mFormatDialog.qtv_upce.setOnClickListener(listener)
            mFormatDialog.qtv_cancel.setOnClickListener { mFormatDialog.cancel() }
        }
        if (!mFormatDialog.isShowing)
            mFormatDialog.show()
    }

    /**
     * 格式发生改变的时候，更新提示文件
     */
    private fun updateHint(){
        // A format matching neither branch leaves the current hint unchanged.
        when (format) {
            "Code-39", "Code-128" -> et_content.hint = "${hintPrefix}"
            "Ean-8", "UPC-A", "UPC-E", "Ean-13" -> et_content.hint = "${hintPrefix}${format}"
        }
    }
}
