/*
 * Renders goods detail rows as a "title:" label followed by either plain text or a Glide-loaded
 * thumbnail. Image rows load into a GoodsImageTarget, which sets the drawable and rewrites the
 * row's item text to tell whether an image came. Each target is kept as a tag on the thumb view,
 * so the next bind of that holder clears it first and an earlier item's load cannot land on the
 * reused row.
 */
package com.renvivan.code.scanner.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.GoodsInfoListModel

class GoodsInfoAdapter : SelectableAdapter<GoodsInfoListModel, BaseViewHolder>(R.layout.item_goods_infos) {

    override fun convert(holder: BaseViewHolder, item: GoodsInfoListModel) {
        holder.setText(R.id.goodsTitleText, "${item.goodsTitle}:")

        // 缩略图
        val thumbLayout = holder.getView<ConstraintLayout>(R.id.thumbLayout)
        // 内容
        val goodsContentText = holder.getView<TextView>(R.id.goodsContentText)
        // Cancel any load still pending from the item this holder showed before.
        (holder.getView<ImageView>(R.id.thumb).getTag(R.id.thumb) as? GoodsImageTarget)?.let { Glide.with(context).clear(it) }

        // Only 0 means text; every other isImage value takes the image branch.
        if (item.isImage == 0) {
            thumbLayout.visibility = View.GONE
            goodsContentText.visibility = View.VISIBLE
            goodsContentText.text = item.goodsContent
        } else {
            thumbLayout.visibility = View.VISIBLE
            goodsContentText.visibility = View.GONE

            val thumb = holder.getView<ImageView>(R.id.thumb)

            // into returns the target, which is stored under the thumb id so the clearing step
            // above can find it.
            thumb.setTag(R.id.thumb, Glide.with(context).load(item.goodsImageUrl).placeholder(R.mipmap.default_bg).into(GoodsImageTarget(thumb, holder)))

        }

    }

    /**
     * Keeps the holder as well as the view so the result callbacks can change the row's item text.
     */
    class GoodsImageTarget(private val imageView: ImageView, private val holder: BaseViewHolder) : CustomTarget<Drawable>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            imageView.setImageDrawable(resource)
            holder.setText(R.id.item, "查看图片")
        }

        /**
         * Swaps in the placeholder when the request is cleared.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            imageView.setImageDrawable(placeholder)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // Failure shows default_bg with "暂无图片", while success shows "查看图片".
            imageView.setImageResource(R.mipmap.default_bg) // 设置错误时的占位图
            holder.setText(R.id.item, "暂无图片")
        }


    }

}
