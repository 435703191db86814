/*
 * A centered dialog that shows a goods image above a text block of labelled fields and can save
 * that card as a JPEG. onCreate sets the layout, sizes the window to 90% of the display width and
 * blocks back-press and outside-touch dismissal. It then loads the image, builds the text and
 * wires the close and save buttons. Both buttons drop clicks that come within 500 ms of the last
 * accepted one.
 */
package com.renvivan.code.scanner.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.ScreenUtils
import com.renvivan.code.scanner.entity.GoodsInfoListModel
import com.renvivan.code.scanner.util.ImageUtils
import com.blankj.utilcode.util.SpanUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class GoodsInfoDialog(private val mContext: Context, private val mLocalUrl: String, private val listGoodsInfo: MutableList<GoodsInfoListModel>): Dialog(mContext, R.style.TransparentDialog) {

    class GoodsInfoCloseListener(private val view: View, private val intervalMillis: Long, private val dialog: GoodsInfoDialog): View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = view.getViewTag()
            if (currentTimeMillis - lastClickTime > intervalMillis || view is Checkable) {
                view.setViewTag(currentTimeMillis)
                dialog.dismiss()
            }
        }
    }

    class SaveGoodsInfoListener(private val view: View, private val intervalMillis: Long, private val dialog: GoodsInfoDialog): View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = view.getViewTag()
            if (currentTimeMillis - lastClickTime > intervalMillis || view is Checkable) {
                view.setViewTag(currentTimeMillis)
                // Render the goods info card to a bitmap and save it
                val dialogBitmap = ImageUtils.viewToBitmap(dialog.findViewById<ConstraintLayout>(R.id.viewGoodsInfo))
                ImageUtils.saveJpg(dialog.context, dialogBitmap)
                // The bitmap is recycled as soon as saveJpg returns, so nothing may use it after
                // this line.
                dialogBitmap.recycle()
                Toast.makeText(dialog.context, "保存成功", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
        }
    }

    private fun loadGoodsInfo() {
        // The image is bounded by 90% of the screen width and the screen height less 200 dp, and
        // fitCenter scales it to fit inside that box while keeping its aspect ratio. Example: on a
        // 1080 x 2340 px screen where 200 dp is 600 px, the box is 972 x 1740.
        val width = (ScreenUtils.getScreenWidth(mContext) * 0.9).toInt()
        val height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dp2px(mContext, 200f)
        Glide.with(context)
            .load(mLocalUrl)
            .override(width, height)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.ivGoodsImg))

        val spannableString = SpanUtils()
        // The text opens with an APP line carrying the app name, then adds one line per model as
        // title, colon and content; an empty list leaves only the APP line.
        spannableString.append("APP").append("：").append(context.getString(R.string.app_name))
        for (goodsInfoListModel in listGoodsInfo) {
            spannableString.appendLine().append(goodsInfoListModel.goodsTitle).append("：").append(goodsInfoListModel.goodsContent)
        }
        findViewById<TextView>(R.id.tvGoodsInfo).text = spannableString.create()

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(GoodsInfoCloseListener(findViewById<ImageView>(R.id.ivClose), 500, this@GoodsInfoDialog))
        findViewById<TextView>(R.id.tvSave).setOnClickListener(SaveGoodsInfoListener(findViewById<TextView>(R.id.tvSave), 500, this@GoodsInfoDialog))
    }


    private fun setDialogWidth() {
        val display = window?.windowManager?.defaultDisplay
        val params = window?.attributes
        val point = Point()
        display?.getSize(point)
        // Only the width is changed, to 90% of the display's pixel width, for example 972 px on a
        // 1080 px display; the height keeps the value already in the attributes.
        params?.width = (point.x * 0.9).toInt()
        window?.attributes = params
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_price_inquiry)
        setDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        loadGoodsInfo()
    }
}
