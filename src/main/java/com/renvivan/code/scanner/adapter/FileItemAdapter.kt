/*
 * Shows file rows with name, formatted size, formatted date and a type icon. A selection marker is
 * lit only on the row whose bound position matches selectedPosition.
 */
package com.renvivan.code.scanner.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.FileItemBean

class FileItemAdapter : SelectableAdapter<FileItemBean, BaseViewHolder>(R.layout.item_file) {

    init {
        // -1 means no file starts selected.
        selectedPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: FileItemBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_title_size, item.formattedSize())
        holder.setText(R.id.tv_content, item.formattedDate())

        val cbSelect = holder.getView<ImageView>(R.id.cb_select)
        // Compares the holder's current bound position, so the marker follows the row position
        // rather than the item object.
        cbSelect.isSelected = holder.bindingAdapterPosition == selectedPosition

        // fileType picks the icon: 1 gives text, 2 word, 3 execel, and any other value falls back
        // to ic_launcher. For example, fileType 2 shows file_word_icon.
        holder.setImageResource(
            R.id.file_img, when (item.fileType) {
                1 -> R.mipmap.file_txt_icon
                2 -> R.mipmap.file_word_icon
                3 -> R.mipmap.file_execel_icon
                else -> R.mipmap.ic_launcher
            }

        )
    }
}
