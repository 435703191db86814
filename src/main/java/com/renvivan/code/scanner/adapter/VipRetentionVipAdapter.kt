/*
 * Binds each VIP offer row, highlighting the row at checkedPosition and showing an animated promo
 * label only for offers that have one. The selection comes from the base class's checkedPosition,
 * which convert compares with each item's position.
 */
package com.renvivan.code.scanner.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel

class VipRetentionVipAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip_new_layout) {
    init {
        // Starts with the first offer selected, so position 0 is drawn highlighted before any tap.
        checkedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // Both branches set the image and the text color, because a recycled holder would
        // otherwise keep the previous row's styling.
        if (getItemPosition(item) == checkedPosition) {
            holder.setImageResource(R.id.listItemIv, R.drawable.bg_vip_retention_selected)
            holder.setTextColor(R.id.vipModelTv, Color.parseColor("#FFB77C2F"))
        } else {
            holder.setImageResource(R.id.listItemIv, R.drawable.bg_vip_retention_normal)
            holder.setTextColor(R.id.vipModelTv, Color.parseColor("#505050"))
        }
        holder.setText(R.id.vipModelTv, item.accName)
        holder.setText(R.id.vipCostTv, item.zPrice)
        holder.getView<TextView>(R.id.accSplitPaperWorkTv).run {
            if (!TextUtils.isEmpty(item.zPaperWork)) {
                visibility = View.VISIBLE
                text = item.zPaperWork
                animation = AnimationUtils.loadAnimation(this@VipRetentionVipAdapter.context, R.anim.anim_small)
                animation.start()
            } else {
                // Hiding is needed because a recycled holder may still show an earlier item's
                // label.
                visibility = View.GONE
            }
        }

    }

}
