/*
 * Binds VIP products into cards. The card at selectedPosition, which starts as the first card,
 * gets the selected background, and every card shows its price, struck-through original price,
 * name and remark.
 */
package com.renvivan.code.scanner.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel

class VipGoodsAdapter2 : SelectableAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_product_three) {

    init {
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        if (getItemPosition(item) == selectedPosition) {
            holder.setBackgroundResource(R.id.clProductBg, R.mipmap.ic_product_kuang_s2)
        } else {
            holder.setBackgroundResource(R.id.clProductBg, R.mipmap.ic_product_kuang_n)
        }
        holder.setText(R.id.tvVipMoney, item.productPrice)

        holder.getView<TextView>(R.id.tvOldPrice).let {
            // The strike-through flag is ORed in on every bind; applying it again to a recycled
            // view changes nothing further.
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.setText(R.id.tvOldPrice, "原价:¥${item.productOriginalPrice}")
        }
        holder.setText(R.id.tvOpenName, item.productName)
        holder.setText(R.id.tvVipTxt, item.remark)
    }
}
