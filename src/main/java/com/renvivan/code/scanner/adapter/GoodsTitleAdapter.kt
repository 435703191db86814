/*
 * Lists goods titles, taking each row's selected look from the item's own isSelect flag, so a
 * selection change means updating those flags and rebinding.
 */
package com.renvivan.code.scanner.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.GoodsInfoListModel

class GoodsTitleAdapter : SelectableAdapter<GoodsInfoListModel, BaseViewHolder>(R.layout.item_goods_title_info) {

    init {
        // Starts at 0, the first row.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: GoodsInfoListModel) {
        val textView = holder.getView<TextView>(R.id.title)
        textView.text = item.goodsTitle
        textView.isSelected = item.isSelect

    }

}
