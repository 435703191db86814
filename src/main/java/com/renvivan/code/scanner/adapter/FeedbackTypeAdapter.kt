/*
 * Lists feedback types as text rows and marks only the row whose bound position equals
 * selectedPosition as selected.
 */
package com.renvivan.code.scanner.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.FeedbackTypeModel

class FeedbackTypeAdapter : SelectableAdapter<FeedbackTypeModel, BaseViewHolder>(R.layout.item_feedback_type) {

    init {
        // Starting at -1 leaves every row unselected until selectedPosition is changed.
        selectedPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: FeedbackTypeModel) {
        holder.setText(R.id.tvTitle, item.content)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        // Worked out on each bind, so rows must be rebound to reflect a new selectedPosition.
        tvTitle.isSelected = holder.bindingAdapterPosition == selectedPosition
    }

}
