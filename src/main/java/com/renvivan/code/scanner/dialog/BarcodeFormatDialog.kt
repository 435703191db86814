/*
 * A bottom-sheet dialog listing a fixed set of barcode formats. Tapping one passes its CommonModel
 * to OnFormatSelectedListener and closes the dialog, while the close icon dismisses it behind a
 * 500 ms click throttle.
 */
package com.renvivan.code.scanner.dialog

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.CommonContentAdapter
import com.renvivan.code.scanner.base2.BottomSheetBaseDialog
import com.renvivan.code.scanner.entity.CommonModel
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.MaxLimitRecyclerView

class BarcodeFormatDialog(mContext: Context,private val listener: OnFormatSelectedListener?): BottomSheetBaseDialog(mContext) {
    interface OnFormatSelectedListener {
        fun onFormatSelected(item: CommonModel)
    }

    private lateinit var formatAdapter: CommonContentAdapter

    private fun initAdapter() {
        // Nine fixed entries whose ids run from 1 to 10 with no entry for 7, so an id is not the
        // same as its list position.
        val formats = arrayListOf(
            CommonModel(1, "EAN13", "EAN13"),
            CommonModel(2, "EAN8", "EAN8"),
            CommonModel(3, "CODE11", "CODE11/USD-8"),
            CommonModel(4, "CODE128", "CODE128"),
            CommonModel(5, "CODE39", "CODE39/USD-3"),
            CommonModel(6, "CODE93", "CODE93"),
            CommonModel(8, "GS1128", "GS1128"),
            CommonModel(9, "I25", "I25"),
            CommonModel(10, "ISBN", "ISBN"),
        )
        formatAdapter = CommonContentAdapter().apply {
            // position is the tapped row's adapter position, so getItem returns that row's model;
            // the listener runs before dismiss, and with a null listener the dialog just closes.
            setOnItemClickListener { _, _, position ->
                listener?.onFormatSelected(getItem(position))
                dismiss()
            }
        }
        val rvBarcodeFormat = findViewById<MaxLimitRecyclerView>(R.id.rvBarcodeFormat).apply {
            layoutManager = LinearLayoutManager(this@BarcodeFormatDialog.context)
        }
        rvBarcodeFormat.adapter = formatAdapter
        formatAdapter.setList(formats)
    }

    class FormatDialogCloseListener(private val view: View, private val intervalMillis: Long, private val dialog: BarcodeFormatDialog): View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = view.getViewTag()
            // Ignore repeated clicks within intervalMillis, except on checkable views
            if (currentTimeMillis - lastClickTime > intervalMillis || view is Checkable) {
                view.setViewTag(currentTimeMillis)
                dialog.dismiss()
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.dialog_barcode_format_selection

    override fun initViews() {
        initAdapter()
        // The close listener keeps its last click time in the tag of the same ivClose view it is
        // attached to.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(FormatDialogCloseListener(findViewById<ImageView>(R.id.ivClose), 500, this@BarcodeFormatDialog))
    }
}
