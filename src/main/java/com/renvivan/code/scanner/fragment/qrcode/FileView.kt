/*
 * Lists the file items of a file QR code and wires its own controls to the click listeners of this
 * package, which read and change its public state: list, selectCode and qrViewModel. In create
 * mode, files come from the picker and rows can be deleted. After loadItem, the create controls
 * are hidden and update() writes the list back into the loaded item.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.model.QrViewModel
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.TimeUtils
import java.util.Date

class FileView : FrameLayout, QrEditor {
    /**
     * Null until bindViewModel; create and update requests through it are skipped while it is
     * null.
     */
    var qrViewModel: QrViewModel? = null
    var list = ArrayList<FileItem>()
    var adapter: FileAdapter = FileAdapter()
    var selectCode: Boolean = false
    /**
     * Set only by loadItem; update() sends nothing while it is null.
     */
    var item: OnlineQrHistItem? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every control listener gets a 500 ms click delay and this view as its shared state.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.qrcode_file_view, this)
        adapter.setEmptyView(getEmptyView())
        adapter.setNewInstance(list)
        findCachedView<RecyclerView>(R.id.recy_file).adapter = adapter
        findCachedView<CardView>(R.id.to_select_file).setOnClickListener(FileSelectClickListener(findCachedView(R.id.to_select_file),500, this, context))
        adapter.addChildClickViewIds(R.id.delete)
        // removes the file whose delete button was clicked
        adapter.setOnItemChildClickListener { _, _, position -> adapter.removeAt(position) }

        val codeModelLl = findCachedView<LinearLayout>(R.id.code_ll)
        codeModelLl.setOnClickListener(SelectModeClickListener(codeModelLl,500,this))
        val toAction = findCachedView<CardView>(R.id.to_action)
        toAction.setOnClickListener(CreateQrClickListener(toAction,500,this, context))
    }

    private fun getEmptyView(): View {
        val v = LayoutInflater.from(context).inflate(R.layout.base_empty_view, null)
        v.findViewById<TextView>(R.id.empty_tv).text = "暂无文件上传"
        return v
    }

    override fun reset() {
        list.clear()
        adapter.notifyDataSetChanged()
    }

    fun loadItem(item1: OnlineQrHistItem) {
        this.item = item1
        // A loaded item shows its files for editing, so the mode switch and create button are
        // hidden.
        findCachedView<LinearLayout>(R.id.code_ll).visibility = View.GONE
        findCachedView<CardView>(R.id.to_action).visibility = View.GONE
        // Files parsed from the stored JSON are appended to whatever the list already holds; a
        // null files field adds nothing.
        GsonUtils.fromJson(item1.qrCodeContent, QrContentModel::class.java).files?.let { list.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    fun bindViewModel(qrViewModel: QrViewModel) {
        this.qrViewModel = qrViewModel
    }

    override fun update() {
        val model = QrContentModel()
        model.files = list

        // The item's whole qrCodeContent is replaced by a model whose files field is the current
        // list.
        item?.qrCodeContent = Gson().toJson(model)
        item?.let {
            qrViewModel?.toUpdateQr(it)
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    // looks a child view up once and keeps it for later calls
    fun <T : View> findCachedView(@IdRes id: Int): T {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return viewCache.getOrPut(id) {
            findViewById(id)
        } as T
    }

    class FileAdapter: BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.qrcode_file_list_item){
        override fun convert(holder: BaseViewHolder, item: FileItem) {
            holder.setGone(R.id.to_edit,true)
            holder.setImageResource(R.id.image,R.drawable.icon_file)
            holder.setText(R.id.title,item.name)
            // Shows the time as year-month-day hours:minutes and the size formatted by FileUtils,
            // separated by four spaces.
            holder.setText(R.id.time,"${item.time?.let { TimeUtils.formatDate(Date(it), "yyyy-MM-dd HH:mm") }}    ${item.size?.let { FileUtils.formatFileSize(it) }}")
        }
    }

}
