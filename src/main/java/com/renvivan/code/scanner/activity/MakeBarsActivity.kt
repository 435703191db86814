/*
 * Collects multiline input, turns each non-empty line into one barcode entry, checks every entry
 * against the selected format and hands the list to MakeBarsResultActivity. The format and label
 * position live in two fields that start as CODE_39 and BOTTOM and are changed by a lazily built
 * bottom sheet and a radio group. The contents list is rebuilt on every make tap and checked
 * before launching, so one bad line stops the whole batch.
 */
package com.renvivan.code.scanner.activity

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.MakeBarResultActivity.Launcher
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.util.QrCodeUtil
import kotlinx.android.synthetic.main.activity_make_bars.*

class MakeBarsActivity : BaseActivity() {
    // Opening text shared by every hint; updateHint appends a per-format example after it.
    private val hintPrefix = "请输入条码内容，注意格式要求"

    // Holds a Launcher format name; the sheet sets it from an item's text, so each item's text has
    // to equal a constant for validation and hints to match it.
    private var format = Launcher.CODE_39
    private var position = Launcher.BOTTOM
    private var bottomSheet: BottomSheetDialog? = null
    private val contents = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_make_bars
    }

    // Checks entries in list order and stops at the first failure, naming that entry in a dialog;
    // Code-39, Code-128 and any unmatched name are not checked here and return true.
    private fun validateContents(): Boolean {
        when (format) {
            Launcher.EAN_8 -> {
                contents.forEach {
                    if (!QrCodeUtil.checkEan8(it)) {
                        showInvalidDialog(it)
                        return false
                    }
                }
            }
            Launcher.EAN_13 -> {
                contents.forEach {
                    if (!QrCodeUtil.checkEan13(it)) {
                        showInvalidDialog(it)
                        return false
                    }
                }
            }
            Launcher.UPC_A -> {
                contents.forEach {
                    // A UPC-A entry is checked as EAN-13 with a leading zero, e.g. 036000291452 is
                    // tested as 0036000291452.
                    if (!QrCodeUtil.checkEan13("0$it")) {
                        showInvalidDialog(it)
                        return false
                    }
                }
            }
            Launcher.UPC_E -> {
                contents.forEach {
                    if (!QrCodeUtil.checkUpcE(it)) {
                        showInvalidDialog(it)
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun showFormatSheet() {
        // The sheet and its listeners are built once on the first tap and reused afterwards.
        if (bottomSheet == null) {
            bottomSheet = BottomSheetDialog(this)
            bottomSheet?.let {
                it.setContentView(R.layout.dialog_change_codebar_format)
                it.dismissWithAnimation = true
                val listener = View.OnClickListener { view ->
                    if (view is TextView) {
                        it.cancel()
                        val newFormat = view.text.toString()
                        if (format != newFormat) {
                            format = newFormat
                            qtv_format.text = format
                            updateHint()
                        }
                    }
                }
                it.findViewById<QMUIAlphaTextView>(R.id.qtv_code39)!!.setOnClickListener(listener)
                it.findViewById<QMUIAlphaTextView>(R.id.qtv_code128)!!.setOnClickListener(listener)
                it.findViewById<QMUIAlphaTextView>(R.id.qtv_ean8)!!.setOnClickListener(listener)
                it.findViewById<QMUIAlphaTextView>(R.id.qtv_ean13)!!.setOnClickListener(listener)
                it.findViewById<QMUIAlphaTextView>(R.id.qtv_upca)!!.setOnClickListener(listener)
                it.findViewById<QMUIAlphaTextView>(R.id.qtv_upce)!!.setOnClickListener(listener)
                it.findViewById<QMUIAlphaTextView>(R.id.qtv_cancel)!!.setOnClickListener {
                    bottomSheet!!.cancel()
                }
            }
        }
        // Skips show when the sheet is already open, so a repeat tap does not show it again.
        if (bottomSheet != null && !bottomSheet!!.isShowing) {
            bottomSheet!!.show()
        }
    }

    private fun showInvalidDialog(content: String) {
        QMUIDialog.MessageDialogBuilder(this)
            .setCancelable(false).setCanceledOnTouchOutside(false)
            .setMessage("您输入的条码内容($content)不符合您选择的条码格式！")
            .addAction(
                "确定"
            ) { dialog, _ -> dialog.dismiss() }.show()
    }
    private fun updateHint() {
        when (format) {
            // Code-39 and Code-128 get the bare prefix; a name not listed here leaves the previous
            // hint in place.
            Launcher.CODE_39, Launcher.CODE_128 -> {
                et_content.hint = hintPrefix
            }
            Launcher.EAN_8 -> {
                et_content.hint = "$hintPrefix(当前格式为$format, 例：47112346，471表示国别码，1234表示产品代码，6表示检查码)"
            }
            Launcher.EAN_13 -> {
                et_content.hint =
                    "$hintPrefix(当前格式为$format, 例：690123456789，690表示商品代码-日用品，1234表示生产商代码，56789表示产品代码)"
            }
            Launcher.UPC_A -> {
                et_content.hint =
                    "$hintPrefix(当前格式为$format, 例：012345678325，0表示系统字符，12345表示制造商代码，67832表示产品代码，最后一位5表示检查码)"
            }
            Launcher.UPC_E -> {
                et_content.hint = "$hintPrefix(当前格式为$format, 例：01234565，0表示固定码，123456表示资料码，最后一位5表示检查码)"

            }
        }
    }

    override fun init() {
        topBar.setTitle("批量生成条形码")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        qtv_format.setOnClickListener { showFormatSheet() }

        // Keeps position in step with the radio group; an id not listed leaves the previous value.
        rg_position.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_top -> position = Launcher.TOP
                R.id.rb_bottom -> position = Launcher.BOTTOM
                R.id.rb_none -> position = Launcher.NONE

            }
        }
        qib_make.setOnClickListener {
            val content = et_content.text.toString()
            // Text made only of newlines passes this check but yields an empty list, which the
            // else branch below reports.
            if (content.isNullOrEmpty()) {
                showErrorTip(topBar, "请输入条码内容")
            } else {
                // Cleared first so entries from an earlier tap are not sent again.
                contents.clear()
                // Splits on newline only and drops empty lines, so "123\n\n456" gives two entries,
                // while a line of spaces is kept as an entry.
                content.split("\n").forEach {
                    if(it.isNotEmpty()) {
                        contents.add(it)
                    }
                }
                if(contents.size>0) {
                    // When validation fails nothing is launched; the dialog from validateContents
                    // stays on this screen and the input is kept for editing.
                    if (validateContents()) {
                        MakeBarsResultActivity.Launcher.start(
                            this,
                            contents,
                            format,
                            position
                        )
                    }
                }else{
                    showErrorTip(topBar, "请输入文本内容")
                }
            }
        }
    }

}
