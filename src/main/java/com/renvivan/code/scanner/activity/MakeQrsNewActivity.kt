/*
 * Splits multi-line text into non-empty lines and wraps each one in a QrsModel before opening the
 * newer batch result screen. Unlike the plain batch screen, this one stays open after launching.
 * It closes only when the result screen reports success through onActivityResult, so the typed
 * text is still there if the user comes back without confirming.
 */
package com.renvivan.code.scanner.activity

import android.content.Intent
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.QrsModel
import kotlinx.android.synthetic.main.activity_makeqrs_new.*

class MakeQrsNewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_makeqrs_new
    }

    private val contents = ArrayList<String>()

    override fun init() {
        topBar.setTitle("批量生成二维码")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        qib_make.setOnClickListener {
            val content = et_content.text.toString()
            if (content.length == 0) {
                showTip(topBar,"请输入二维码内容")
                return@setOnClickListener
            }
            QMUIKeyboardHelper.hideKeyboard(et_content)
            contents.clear()
            // One QR code per non-empty line
            val contentList =  content.split("\n")
            for (item in contentList) {
                if (item.isNotEmpty()) {
                    contents.add(item)
                }
            }
            if (contents.isNotEmpty()) {
                val qrs = ArrayList<QrsModel>()
                for (item in contents) {
                    qrs.add(QrsModel(item))
                }
                // finish() is not called here; closing is left to onActivityResult.
                MakeQrsResultNewActivity.start(mActivity,qrs)
            } else {
                showTip(topBar,"请输入二维码内容")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match. A cancel or any other result keeps this
        // screen and its input open.
        if (requestCode == MakeQrsResultNewActivity.getRequestCode() && resultCode == RESULT_OK) {
            finish()
        }
    }
}
