/*
 * Holds an editable list of barcode strings, one BarcodeEditText per row, and writes each edit
 * back into the adapter's data at that row's position. All rows share one codeFormat, and
 * getNonEmptyItems reads the edited list back.
 */
package com.renvivan.code.scanner.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.view.BarcodeEditText

class AddBarcodeDialogAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_text_edit_add_barcode_dialog) {

    private var codeFormat = "EAN13"
    private val listeners = mutableMapOf<Int, (String) -> Unit>()

    fun clearListeners() {
        listeners.clear()
    }

    override fun convert(holder: BaseViewHolder, item: String?) {
        val position = holder.layoutPosition
        val barcodeET = holder.getView<BarcodeEditText>(R.id.etBarcode)
        // The callback is removed before the text is replaced, so a callback left from an earlier
        // bind of this recycled view cannot write into another row.
        if (barcodeET.onBarcodeChanged != null) {
            barcodeET.onBarcodeChanged = null
        }
        barcodeET.codeFormat = this.codeFormat
        if (barcodeET.getText().toString() != item) {
            barcodeET.setText(item)
            barcodeET.setSelection(barcodeET.getText()?.length ?: 0)
        }
        // The lambda captures the position at bind time. listeners keeps one entry per position
        // until clearListeners is called.
        val listener = { code: String -> data[position] = code }
        barcodeET.onBarcodeChanged = listener
        listeners[position] = listener
    }

    fun getNonEmptyItems(): List<String> {
        return data.filterNotNull().filter { it.isNotEmpty() }
    }

    /**
     * Every row is rebound only when the format actually changes.
     */
    fun setCodeFormat(codeFormat: String) {
        if (codeFormat != this.codeFormat) {
            this.codeFormat = codeFormat
            notifyDataSetChanged()
        }
    }
}
