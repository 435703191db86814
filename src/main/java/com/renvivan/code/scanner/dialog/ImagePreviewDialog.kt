/*
 * A centered, non-cancelable dialog that previews one local image, which the user closes with its
 * throttled close icon. onCreate sets the layout, narrows the window to 75% of the display width,
 * then loads the image and wires the close button.
 */
package com.renvivan.code.scanner.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.ScreenUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class ImagePreviewDialog(private val mContext: Context, private val mLocalUrl: String): Dialog(mContext, R.style.TransparentDialog) {
    class ImagePreviewCloseListener(private val view: View, private val intervalMillis: Long, private val dialog: ImagePreviewDialog): View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = view.getViewTag()
            if (currentTimeMillis - lastClickTime > intervalMillis || view is Checkable) {
                view.setViewTag(currentTimeMillis)
                dialog.dismiss()
            }
        }
    }
    private fun loadImage() {
        val width = (ScreenUtils.getScreenWidth(mContext) * 0.9).toInt()
        // The load box is 90% of the screen width by the screen height less 150 dp, with fitCenter
        // keeping the aspect ratio. For example, 1080 x 2340 px with 150 dp as 450 px gives 972 x
        // 1890.
        val height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dp2px(mContext, 150f)
        Glide.with(context)
            .load(mLocalUrl)
            .override(width, height)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.ivGoodsImgPreview))
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        // The close listener keeps its last click time in the tag of ivClose itself, so a second
        // tap within 500 ms is ignored.
        ivClose.setOnClickListener(ImagePreviewCloseListener(ivClose, 500, this@ImagePreviewDialog))
    }

    private fun setDialogWidth() {
        val display = window?.windowManager?.defaultDisplay
        val params = window?.attributes
        val point = Point()
        display?.getSize(point)
        // A 1080 px wide display gives an 810 px wide window; the height stays as the attributes
        // already had it.
        params?.width = (point.x * 0.75).toInt()
        window?.attributes = params
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_preview)
        setDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        loadImage()
    }
}
