/*
 * Shows a grid of H5Model templates with their use counts. Tapping a row, its redesign button or
 * its copy button each open MakeCardActivity through TheRouter, passing the tapped model and the
 * type "edit". bindViewModel stores the view model and asks it for models, and updateModels
 * replaces what the grid shows. Clicks read their model from the adapter, so they always match the
 * rows on screen.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.therouter.TheRouter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.GridSpaceItemDecoration
import com.renvivan.code.scanner.entity.H5Model
import com.renvivan.code.scanner.model.QrViewModel

class InstructionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Filled lazily by findCachedView; only ids that were found are stored.
     */
    var viewCache = mutableMapOf<Int, View>()
    var list = ArrayList<H5Model>()
    var adapter = InstructionsAdapter()
    /**
     * Kept only for later use; nothing in this view reads it after binding.
     */
    var qrViewModel: QrViewModel? = null

    init {
        inflate(context, R.layout.fragment_qr_v_instructions, this)
        findCachedView(R.id.recy)?.let {
            it as RecyclerView
            it.addItemDecoration(GridSpaceItemDecoration(2, 10, 10))
            it.adapter = adapter
        }
        // Both ids must be registered here, or the child click listener below never receives these
        // buttons.
        adapter.addChildClickViewIds(R.id.re_design, R.id.copy)
        adapter.setOnItemClickListener { _, _, i ->
            Log.e("setOnItemClickListener", "setOnItemClickListener")
            // edit
            val item = adapter.getItem(i)
            TheRouter.build("http://activity/MakeCardActivity")
                .withObject("model", item)
                .withString("type","edit")
                .navigation()
        }
        adapter.setOnItemChildClickListener { _, view, i ->
            val item =adapter.getItem(i)
            // Both buttons currently go to the same route with the same extras as a plain row tap.
            when(view.id){
                R.id.re_design->{
                    TheRouter.build("http://activity/MakeCardActivity")
                        .withObject("model", item)
                        .withString("type","edit")
                        .navigation()
                }
                R.id.copy->{
                    TheRouter.build("http://activity/MakeCardActivity")
                        .withObject("model", item)
                        .withString("type","edit")
                        .navigation()
                }
            }

        }
    }

    /**
     * Refills the same list object in place, and a copy of that object is handed to the adapter
     * on each call.
     */
    fun updateModels(models: ArrayList<H5Model>) {
        list.clear()
        list.addAll(models)
        adapter.setNewInstance(ArrayList(list))
    }

    fun bindViewModel(qrViewModel: QrViewModel) {
        this.qrViewModel = qrViewModel
        // Each call to bindViewModel also calls getModel(4) on the new view model.
        qrViewModel.getModel(4)
    }

    // 缓存 findViewById 的结果
    fun findCachedView(id: Int): View? {
        // A missing id is not cached, so it is looked up again on each call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    class InstructionsAdapter :
        BaseQuickAdapter<H5Model, BaseViewHolder>(R.layout.item_instruction, null) {
        override fun convert(holder: BaseViewHolder, item: H5Model) {
            // useCount is joined to the label by string concatenation, so a null count shows as
            // "null".
            holder.setText(R.id.startIndex1, "使用次数：" + item.useCount)
            // Both the date and title views show templateName; toString turns a null name into the
            // text "null".
            holder.setText(R.id.createdDate, item.templateName.toString())
            holder.setText(R.id.title, item.templateName.toString())
        }

    }
}
