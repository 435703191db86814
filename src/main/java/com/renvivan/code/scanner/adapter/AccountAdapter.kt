/*
 * Binds VIP goods to rows with a selected and an unselected look. The row at selectedPosition gets
 * the selected frame and a gold name colour, selection starts at the first row, and a row with
 * non-empty zPaperWork shows that text in an animated flag.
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

class AccountAdapter : SelectableAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_goods_several){

    init {
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        if (getItemPosition(item) == selectedPosition) {
            holder.setImageResource(R.id.imgHead, R.mipmap.ic_product_kuang_s)
            holder.setTextColor(R.id.tvAccountCount, Color.parseColor("#FFB77C2F"))
        } else {
            holder.setImageResource(R.id.imgHead, R.mipmap.ic_product_kuang_n)
            holder.setTextColor(R.id.tvAccountCount, Color.parseColor("#505050"))
        }
        holder.setText(R.id.tvAccountCount, item.accName)
        holder.setText(R.id.tvPrice, item.zPrice)

        val tvNewFlag: TextView = holder.getView(R.id.tvNewFlag)
        // An empty or null zPaperWork hides the flag with GONE. Otherwise the animation is loaded
        // again on every bind and started, so a recycled row restarts it.
        if (!TextUtils.isEmpty(item.zPaperWork)) {
            tvNewFlag.visibility = View.VISIBLE
            tvNewFlag.text = item.zPaperWork
            val animation = AnimationUtils.loadAnimation(context, R.anim.anim_small)
            tvNewFlag.animation = animation
            tvNewFlag.animation.start()
        } else {
            tvNewFlag.visibility = View.GONE
        }
    }
}
