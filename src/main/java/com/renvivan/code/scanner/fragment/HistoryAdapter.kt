/*
 * Binds each History1Model to a history_item row. The tv field gets a QR or bar-code label, and
 * tvDesc shows the record's time. Batch records show a generated or scanned batch tag in place of
 * their content.
 */
package com.renvivan.code.scanner.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.History1Model

class HistoryAdapter : BaseQuickAdapter<History1Model, BaseViewHolder>(R.layout.history_item) {
    override fun convert(holder: BaseViewHolder, item: History1Model) {
        // Batch rows show only the code kind and the batch tag: records from TYPE_CREATE_CODE get
        // the generation label, and records from any other source get the scan label.
        if (item.isBatch) {
            val message: String
            message = if (item.getDataFromType() == History1Model.TYPE_CREATE_CODE) {
                "批量生成"
            } else {
                "批量扫描"
            }
            if (item.getType() == History1Model.QR_CODE) {
                holder.setText(R.id.tv, "二维码($message)")
            } else {
                holder.setText(R.id.tv, "条形码($message)")
            }
        } else {
            // A single record shows its kind label followed by its content; any type other than
            // QR_CODE is labelled as a bar code.
            if (item.getType() == History1Model.QR_CODE) {
                holder.setText(R.id.tv, "二维码：" + item.getContent())
            } else {
                holder.setText(R.id.tv, "条形码：" + item.getContent())
            }
        }
        holder.setText(R.id.tvDesc, item.getTime())
    }
}
