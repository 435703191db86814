/*
 * Binds each nullable string straight into the tvText view of a plain text row, with no other
 * per-row state.
 */
package com.renvivan.code.scanner.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R

class StringAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_common_text) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        holder.setText(R.id.tvText, item)
    }

}
