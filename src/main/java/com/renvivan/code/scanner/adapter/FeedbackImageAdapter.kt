/*
 * Binds feedback image rows. An item flagged isAdd shows the upload icon with its close icon
 * hidden. Any other item shows the close icon and loads its mediaModel path through Glide.
 */
package com.renvivan.code.scanner.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.FeedbackImgModel

class FeedbackImageAdapter : BaseQuickAdapter<FeedbackImgModel, BaseViewHolder>(R.layout.item_iconfeedback_image) {

    override fun convert(holder: BaseViewHolder, item: FeedbackImgModel) {
        if (item.isAdd) {
            // Cancels any Glide load still pending on this reused view, so it cannot later replace
            // the upload icon set next.
            Glide.with(context).clear(holder.getView<ImageView>(R.id.img))
            holder.setImageResource(R.id.img, R.mipmap.upload_icon)
            holder.setVisible(R.id.close_icon, false)
        } else {
            holder.setVisible(R.id.close_icon, true)
            Glide.with(context).load(item.mediaModel.path).into(holder.getView<ImageView>(R.id.img))
        }
    }
}
