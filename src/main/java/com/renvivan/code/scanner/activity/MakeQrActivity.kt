/*
 * Reads QR code text from an input field and opens MakeQrResultActivity with it. An empty input
 * shows an error tip and does not navigate.
 */
package com.renvivan.code.scanner.activity

import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import kotlinx.android.synthetic.main.activity_make_qr.*

class MakeQrActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("生成二维码")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackClick()
        }
        qib_make.setOnClickListener { onGenerateClick() }
    }

    override fun getLayoutId(): Int = R.layout.activity_make_qr

    /*
     *  返回
     */
    private fun onBackClick() {
        finish()
    }

    private var content = ""
    /*
     * 生成二维码
     */
    private fun onGenerateClick() {
        content = et_content.text.toString()
        // Only an empty string is rejected; whitespace-only text passes through unchanged.
        if (content.isEmpty()) {
            showErrorTip(topBar, "请输入二维码内容")
            return
        }
        MakeQrResultActivity.start(this, content)
    }
}
