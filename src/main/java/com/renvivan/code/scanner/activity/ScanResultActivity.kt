/*
 * Shows the details of a scanned barcode or QR code from intent extras: title and labels by type,
 * an optional image loaded with Glide, the content, and an attribute text. Both the top-bar share
 * button and the end of the ad flow share the content as text through ShareUtil. The companion
 * start writes the same extra keys that init reads back.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.util.ShareUtil
import kotlinx.android.synthetic.main.activity_scan_content_1.*
import org.jetbrains.anko.startActivity

class ScanResultActivity : BaseActivity() {
    private lateinit var mContent: String

    private fun copyContent() {
        ShareUtil.shareText(this, mContent)
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Posting defers sharing to the top bar's message queue instead of running it inside the
        // ad callback.
        topBar.post { copyContent() }
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_content_1

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackClicked(it)
        }
        val content = intent.getStringExtra("Content")
        // Finishing here, before mContent is assigned, means the lateinit field is never read
        // while unset.
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        mContent = content
        // Only BAR_CODE, which is also the default when the extra is missing, keeps the barcode
        // texts; any other value switches the screen to QR code wording.
        val scanType = intent.getIntExtra("Type", History1Model.BAR_CODE)
        if (scanType == History1Model.BAR_CODE) {
            topBar.setTitle("条形码扫描详情")
        } else {
            topBar.setTitle("二维码扫描详情")
            tv_img_t.text = "二维码图片"
            tv_content_t.text = "二维码内容"
            tv_attribute_t.text = "二维码属性"
        }
        val img = intent.getStringExtra("Img")
        // Without an image path, both the image label and the image view are hidden.
        if (img.isNullOrEmpty()) {
            tv_img_t.visibility = View.GONE
            iv_img.visibility = View.GONE
        } else {
            Glide.with(this).load(img).into(iv_img)
        }
        tv_content.text = mContent
        // right top bar button: icon resource and view id
        val btnRight = topBar.addRightImageButton(R.mipmap.ic_top_share, R.id.top_bar_right_image)
        btnRight.setOnClickListener {
            onCopyClicked(it)
        }
        tv_attribute.text = intent.getStringExtra("attribute")
    }

    private fun onCopyClicked(view: View) {
        ShareUtil.shareText(this, mContent)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    companion object {

        /**
         * A null context does nothing. The key strings must match the ones init reads, including
         * the lowercase "attribute".
         */
        fun start(context: Context?, type: Int, content: String, attribute: String, img: String?) {
            if (context != null) {
                context.startActivity<ScanResultActivity>("Type" to type, "Content" to content, "Img" to img, "attribute" to attribute)
            }
        }
    }
}
