/*
 * Shows a list of card templates and routes each one to the card-making activity. bindViewModel
 * stores the view model and asks it to load models with the argument 3, and updateCards replaces
 * the shown templates and hands them to the adapter. A row tap or its edit button opens the
 * template in edit mode, while the preview button opens it in preview mode.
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
import com.renvivan.code.scanner.entity.H5Model
import com.renvivan.code.scanner.model.QrViewModel

class CardView : FrameLayout {
    /**
     * Caches findView results; ids that are not found are not cached.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Assigned in the constructor before the listeners are set, so it is initialized for
     * updateCards.
     */
    lateinit var adapter: CardAdapter
    var qrViewModel: QrViewModel? = null
    var list = ArrayList<H5Model>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.make_card_layout, this)

        adapter = CardAdapter()
        (findView(R.id.recy) as RecyclerView).setAdapter(adapter)
        adapter.addChildClickViewIds(R.id.preview, R.id.edit)
        // A tap on the row outside the registered child ids opens the template in edit mode, the
        // same as the edit button.
        adapter.setOnItemClickListener { ba, v, p ->
            Log.e("setOnItemClickListener", "setOnItemClickListener")
            val item = adapter.getItem(p)
            TheRouter.build("http://activity/MakeCardActivity")
                .withObject("model", item)
                .withString("type", "edit")
                .navigation()
        }
        adapter.setOnItemChildClickListener { ba, v, p ->
            val item = adapter.getItem(p)
            when (v.id) {
                R.id.preview -> {
                    TheRouter.build("http://activity/MakeCardActivity")
                        .withObject("model", item)
                        .withString("type", "preview")
                        .navigation()
                }

                R.id.edit -> {
                    TheRouter.build("http://activity/MakeCardActivity")
                        .withObject("model", item)
                        .withString("type", "edit")
                        .navigation()
                }
            }
        }

    }

    /**
     * Copies cardList into the owned list, so later changes to cardList itself do not reach the
     * adapter; setNewInstance then replaces the adapter's data.
     */
    fun updateCards(cardList: ArrayList<H5Model>) {
        list.clear()
        list.addAll(cardList)
        adapter.setNewInstance(list)
    }

    /**
     * Nothing here observes the loading result; updateCards is how templates get shown.
     */
    fun bindViewModel(qrViewModel: QrViewModel) {
        this.qrViewModel = qrViewModel
        qrViewModel.getModel(3)
    }

    class CardAdapter : BaseQuickAdapter<H5Model, BaseViewHolder> {
        constructor() : super(R.layout.make_card_item)

        /**
         * Both create_date and title show templateName; use_count shows the usage count after a
         * fixed label.
         */
        override fun convert(holder: BaseViewHolder, item: H5Model) {
            holder.setText(R.id.use_count, "使用次数：${item.useCount}")
            holder.setText(R.id.create_date, item.templateName.toString())
            holder.setText(R.id.title, item.templateName.toString())
        }
    }

    /**
     * Same lookup-and-cache as in AudioView; returns null when the id is not under this layout.
     */
    fun findView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val view1 = findViewById<View>(id)
            if (view1 != null) {
                viewCache[id] = view1
                view = view1
            }
        }
        return view
    }
}
