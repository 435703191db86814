/*
 * Fills each import-rule row with its title, content, description and the drawable resource given
 * by drawableId, keeping no state of its own.
 */
package com.renvivan.code.scanner.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.ImportRulesModel

class ImportRulesAdapter : SelectableAdapter<ImportRulesModel, BaseViewHolder>(R.layout.item_import_rules) {

    override fun convert(holder: BaseViewHolder, item: ImportRulesModel) {
        holder.setText(R.id.title, item.title)
        holder.setText(R.id.content, item.content)
        holder.setText(R.id.desc, item.desc)
        holder.setImageResource(R.id.rule_img, item.drawableId)
    }
}
