/*
 * A bottom-sheet dialog where the user types one or more barcodes for a given format and hands the
 * non-blank entries back through OnBarcodesAddedListener. initViews wires the close icon, builds
 * the list seeded with defaultCode, then sets up the buttons. An empty defaultCode opens add mode
 * with a button for extra rows, and any other value opens edit mode with that button hidden. The
 * add and confirm buttons ignore clicks within 500 ms of the last accepted one, keeping that time
 * in the clicked view's tag.
 */
package com.renvivan.code.scanner.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.AddBarcodeDialogAdapter
import com.renvivan.code.scanner.base2.BottomSheetBaseDialog
import com.renvivan.code.scanner.util.CodeFormatTips
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.MaxLimitRecyclerView

class AddBarcodeDialog(
    context: Context,
    private val defaultCode: String,
    private val codeFormat: String,
    private val codeFormatValue: String,
    private val listener: OnBarcodesAddedListener?
) : BottomSheetBaseDialog(context) {

    /**
     * Called once on a successful confirm, just before dismiss, with a list that the confirm
     * handler has checked is not empty.
     */
    interface OnBarcodesAddedListener {
        fun onBarcodesAdded(barcodes: List<String>)
    }

    private lateinit var barcodeAdapter: AddBarcodeDialogAdapter


    /**
     * Focusing is posted so the RecyclerView can lay out the new row first, because its view
     * holder may not exist straight after addData.
     */
    private fun appendNewEmptyItem() {
        barcodeAdapter.addData("")
        val rvBarcode = findViewById<MaxLimitRecyclerView>(R.id.rvBarcode)
        rvBarcode.post {
            focusLastBarcodeEditText(rvBarcode)
        }
    }

    // Focuses the input of the last item and shows the soft keyboard
    private fun focusLastBarcodeEditText(rvBarcode: RecyclerView) {
        // With three rows after the append the target is position 2; if that row is not laid out,
        // the holder is null and the safe calls skip the focus request.
        val newItemCount = barcodeAdapter.data.size
        val holder = rvBarcode.findViewHolderForAdapterPosition(newItemCount - 1) as BaseViewHolder?
        holder?.getView<EditText>(R.id.etBarcode)?.requestFocus()

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(holder?.getView<EditText>(R.id.etBarcode), InputMethodManager.SHOW_IMPLICIT)
    }

    class AddBarcodeButtonListener(private val view: View, private val intervalMillis: Long, private val dialog: AddBarcodeDialog): View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = view.getViewTag()
            // Example: an accepted click at 1000 ms stores 1000, so a click at 1300 ms (300, not
            // over 500) is dropped and one at 1600 ms (600) adds a row; Checkable views skip the
            // check.
            if (currentTimeMillis - lastClickTime > intervalMillis || view is Checkable) {
                view.setViewTag(currentTimeMillis)
                dialog.appendNewEmptyItem()
            }
        }
    }

    class ConfirmBarcodesListener(private val view: View, private val intervalMillis: Long, private val dialog: AddBarcodeDialog): View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = view.getViewTag()
            if (currentTimeMillis - lastClickTime > intervalMillis || view is Checkable) {
                view.setViewTag(currentTimeMillis)

                val barcodes = dialog.barcodeAdapter.getNonEmptyItems()
                // With no non-empty items a toast is shown and the dialog stays open for more
                // input.
                if (barcodes.isEmpty()) {
                    Toast.makeText(dialog.context, "请先输入至少一个条码", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.listener?.onBarcodesAdded(barcodes)
                    dialog.dismiss()
                }
            }
        }
    }

    private fun initAdapter() {
        barcodeAdapter = AddBarcodeDialogAdapter().apply {
            setCodeFormat(codeFormat)
        }
        findViewById<MaxLimitRecyclerView>(R.id.rvBarcode).apply {
            layoutManager = LinearLayoutManager(this@AddBarcodeDialog.context)
            adapter = barcodeAdapter
        }
        // The list starts with exactly one row holding defaultCode: an empty input row in add
        // mode, or the code being edited.
        barcodeAdapter.setList(arrayListOf(defaultCode))
    }

    @SuppressLint("SetTextI18n")
    private fun initButton() {
        findViewById<TextView>(R.id.tvFormatTips).text = "${codeFormatValue}${CodeFormatTips.getCodeFormatTip(codeFormat)}"
        // Only add mode shows the add-row button and gives it a listener; in edit mode it is
        // hidden and never wired.
        if (TextUtils.isEmpty(defaultCode)) {
            findViewById<TextView>(R.id.tvAddQRCode).apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tvOk).text = "确定添加"
            findViewById<TextView>(R.id.tvAddQRCode).apply {
                setOnClickListener(AddBarcodeButtonListener(this, 500, this@AddBarcodeDialog))
            }
        } else {
            findViewById<TextView>(R.id.tvOk).text = "确定修改"
            findViewById<TextView>(R.id.tvAddQRCode).apply {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tvOk).apply {
            setOnClickListener(ConfirmBarcodesListener(this@apply, 500, this@AddBarcodeDialog))
        }
    }

    private fun initCloseButton() {
        findViewById<ImageView>(R.id.ivClose).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Clears the adapter's listeners after every dismiss, whether it came from the close icon or a
     * confirm.
     */
    override fun dismiss() {
        super.dismiss()
        barcodeAdapter.clearListeners()
    }

    override fun getLayoutId(): Int = R.layout.dialog_add_barcode

    override fun initViews() {
        // Back press and outside touches do not close the dialog, so the user leaves through the
        // close icon or a successful confirm.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initCloseButton()
        initAdapter()
        initButton()
    }
}
