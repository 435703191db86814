/*
 * Binds each CommonModel's content into a text row and hides the divider line on the final row.
 */
package com.renvivan.code.scanner.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.CommonModel

class CommonContentAdapter : SelectableAdapter<CommonModel, BaseViewHolder>(R.layout.item_common_content) {

    /**
     * Preselects row 0, though convert never reads selectedPosition.
     */
    init {
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        holder.setText(R.id.tvContent, item.content)
        // No divider under the last item
        if (getItemPosition(item) == itemCount-1) {
            holder.getView<View>(R.id.viewLine).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.viewLine).visibility = View.VISIBLE
        }
    }
}
