/*
 * Turns multi-line text into a batch of QR contents, one per non-empty line. It opens the batch
 * result screen with that list and then closes itself.
 */
package com.renvivan.code.scanner.activity

import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import kotlinx.android.synthetic.main.activity_makeqrs.*

class MakeQrsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_makeqrs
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
            // The list is cleared first so repeated taps do not add to the previous batch.
            contents.clear()
            // One QR code per non-empty line
            val contentList =  content.split("\n")
            for (item in contentList) {
                if (item.isNotEmpty()) {
                    contents.add(item)
                }
            }
            // Input such as "\n\n" passes the length check but yields no items, so it gets the
            // same tip. Input "a\n\nb" yields ["a", "b"].
            if (contents.isNotEmpty()) {
                MakeQrsResultActivity.start(this,contents)
                finish()
            } else {
                showTip(topBar,"请输入二维码内容")
            }
        }
    }
}
