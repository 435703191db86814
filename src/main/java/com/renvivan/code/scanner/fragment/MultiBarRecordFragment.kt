/*
 * Lists saved batch-generated barcode records, newest first, and lets the user open a record's PDF
 * or select several records and delete them from the LitePal database. Records are queried on a
 * background thread and applied to the list on the UI thread. Selection is held twice: in each
 * model's isSelect flag and in selectedItems, which the handlers rebuild from the flags and which
 * updateDeleteButton reads for its count. Long press or select-all enters select mode through the
 * adapter's selectMode setter, and the cancel button's click handler is the exit path that other
 * code triggers with performClick.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.BatchGenerateBarCodeActivity
import com.renvivan.code.scanner.activity.PdfViewerActivity
import com.renvivan.code.scanner.adapter.SelectableAdapter
import com.renvivan.code.scanner.base.BaseFragment
import com.renvivan.code.scanner.entity.BatchGenerateBarcodeModel
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.TimeUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog

import java.io.File
import java.util.Date

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.fragment_batch_generate_bar_code_history.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

class MultiBarRecordFragment : BaseFragment() {
    private lateinit var mAdapter: BarRecordAdapter
    /**
     * Mirrors the rows whose isSelect is true, in adapter order; it is rebuilt from the flags
     * rather than patched, so toggling a row never adds a duplicate.
     */
    val selectedItems = ArrayList<BatchGenerateBarcodeModel>()

    /**
     * Reloads every record and replaces the adapter's list; callers get control back before the
     * query ends, and the UI work runs later on the main thread.
     */
    private fun loadData(isShowLoading: Boolean) {

        // 显示加载
        if (isShowLoading) {
            showLoading()
        }
        // 加载数据
        thread {
            val data =
                LitePal.order("time desc").find(BatchGenerateBarcodeModel::class.java)
            // 主线程更新ui
            activity?.runOnUiThread {
                // The query may finish after the fragment's view is destroyed, and the synthetic
                // view fields would then have no view to resolve, so the update is dropped.
                if (view == null) return@runOnUiThread
                // With no records, clicking cancel leaves select mode and resets the bottom
                // buttons, so no delete controls remain over an empty list.
                if (data == null || data.isEmpty()) {
                    mAdapter.setNewInstance(null)
                    ll_empty.visibility = View.VISIBLE
                    btn_all.visibility = View.GONE
                    btn_cancel.performClick()
                } else {
                    mAdapter.setNewInstance(data)
                    ll_empty.visibility = View.GONE
                    btn_all.visibility = View.VISIBLE
                    // The reload creates new model objects, so the references held in
                    // selectedItems no longer match any row and are discarded; selectMode itself
                    // is left unchanged.
                    selectedItems.clear()
                }

                hideLoading()
                swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun initRecyclerView() {
        mAdapter = BarRecordAdapter()
        rv_list.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(mContext)
            // 去除页面刷新动画
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        mAdapter.setOnItemClickListener { _, view, position ->
            if (mAdapter.selectMode) {
                // In select mode a tap flips one row's flag and redraws only that row instead of
                // opening the PDF.
                mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
                mAdapter.notifyItemChanged(position)

                // Rescans all rows so the list and the button count match the flags, e.g. rows 0
                // and 2 flagged give size 2 and the label "删除(2)".
                selectedItems.clear()
                mAdapter.data.forEach {
                    if (it.isSelect) {
                        selectedItems.add(it)
                    }
                }
                // 更新删除按钮
                updateDeleteButton()
            } else {
                val item = mAdapter.getItem(position)
                // The record can outlive its PDF on disk, so the file is checked before the viewer
                // opens.
                val file = File(item.pdfLocalPath)
                if (!file.exists()) {
                    showTip(rv_list, "条码文件不存在，或已被移除！")
                    return@setOnItemClickListener
                }

                PdfViewerActivity.start(mContext, item.pdfLocalPath, item.name)
            }
        }

        // A long press outside select mode enters it with the pressed row already ticked; inside
        // select mode it does nothing but still consumes the event.
        mAdapter.setOnItemLongClickListener { _, _, position ->
            if (!mAdapter.selectMode) {
                //清空所有的选择
                selectedItems.clear()
                //直接选中长按行
                val item = mAdapter.getItem(position)
                item.isSelect = true
                //进入选择模式
                mAdapter.selectMode = true
                btn_del.visibility = View.VISIBLE
                btn_cancel.visibility = View.VISIBLE
                swipeRefresh.isEnabled = false
                if (mAdapter.data.isNullOrEmpty()) {
                    updateDeleteButton()
                } else {
                    //筛选选中的行
                    mAdapter.data.forEach {
                        if (it.isSelect) {
                            selectedItems.add(it)
                        }
                    }
                    // 更新删除按钮
                    updateDeleteButton()
                }

                btn_all.text = "全选"
            }
            // Returning true marks the long press as handled, so the click listener does not also
            // run for the same gesture.
            return@setOnItemLongClickListener true
        }

        loadData(true)
        swipeRefresh.setOnRefreshListener {
            loadData(false)
        }
    }

    private fun initClickListeners() {
        btn_all.let { view ->
            view.setOnClickListener {
                // Ignores a click within 500 ms of the last accepted one on this view: last
                // accepted at 1000 ms, a click at 1300 ms (300 elapsed) is dropped, one at 1600 ms
                // (600) runs.
                val current = System.currentTimeMillis()
                // 500ms 内忽略重复点击
                if (current - view.getViewTag() > 500 || view is Checkable) {
                    view.setViewTag(current)
                    if (mAdapter.data.isNullOrEmpty()) {
                        showTip(btn_all, "记录为空")
                    } else {
                        // The button's selected state is the select-all toggle: the first press
                        // selects every row, the next clears them all.
                        view.isSelected = !view.isSelected

                        selectedItems.clear()
                        if (view.isSelected) {
                            view.text = "取消全选"
                            selectedItems.addAll(mAdapter.data)
                        } else {
                            view.text = "全选"
                            selectedItems.clear()
                        }
                        // No per-row notify is needed here because the selectMode assignment below
                        // runs the setter, which redraws every row.
                        mAdapter.data.forEach {
                            it.isSelect = view.isSelected
                        }
                        // Select-all also enters select mode and disables pull-to-refresh, the
                        // same as a long press.
                        mAdapter.selectMode = true
                        swipeRefresh.isEnabled = false
                        // 更新删除按钮
                        updateDeleteButton()
                        btn_del.visibility = View.VISIBLE
                        btn_cancel.visibility = View.VISIBLE
                    }
                }
            }
        }

        btn_cancel.let { view ->
            view.setOnClickListener {
                val current = System.currentTimeMillis()
                if (current - view.getViewTag() > 500 || view is Checkable) {
                    view.setViewTag(current)
                    // Puts back everything that entering select mode changed: toggle state, label,
                    // button visibility, row flags, the list and refresh.
                    btn_all.isSelected = false
                    btn_all.text = "全选"
                    btn_del.visibility = View.GONE
                    btn_cancel.visibility = View.GONE

                    if (!mAdapter.data.isNullOrEmpty()) {
                        mAdapter.data.forEach {
                            it.isSelect = false
                        }
                    }
                    //清空所有选择
                    selectedItems.clear()
                    //退出选择模式
                    mAdapter.selectMode = false
                    swipeRefresh.isEnabled = true
                }
            }
        }

        btn_del.let { view ->
            view.setOnClickListener {
                val current = System.currentTimeMillis()
                if (current - view.getViewTag() > 500 || view is Checkable) {
                    view.setViewTag(current)
                    if (mAdapter.data.isNullOrEmpty()) {
                        showTip(btn_all, "数据为空")
                    } else if (selectedItems.isEmpty()) {
                        showTip(btn_all, "请先选择要删除的记录")
                    } else {
                        CommonTipsDialog.showDialog(
                            mContext,
                            content = "确定删除选中记录吗？",
                            rightText = "删除",
                            rightTextColor = R.color.colorLightBlue,
                            listener = object : CommonTipsDialog.TipListener {
                                override fun doRightEvent(dialog: CommonTipsDialog) {
                                    // The adapter's list is checked again when deletion is
                                    // confirmed because it may have changed while the dialog was
                                    // open.
                                    if (mAdapter.data.isEmpty()) {
                                        Toast.makeText(
                                            requireActivity(),
                                            "已全部删除",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        return
                                    }

                                    showLoading("")
                                    // Snapshot of the selection, so the background thread works on
                                    // a fixed list while selectedItems keeps changing on the main
                                    // thread.
                                    val toDelete = ArrayList(selectedItems)
                                    thread {
                                        toDelete.forEach {
                                            // Each record is deleted by its id in a separate call;
                                            // the PDF file on disk is not touched.
                                            LitePal.delete(
                                                BatchGenerateBarcodeModel::class.java,
                                                it.id
                                            )
                                        }
                                        activity?.runOnUiThread {
                                            // Runs before the view check, so the stale selection
                                            // is dropped even when the reload and label update are
                                            // skipped.
                                            selectedItems.clear()
                                            if (view == null) return@runOnUiThread
                                            loadData(false)
                                            // loadData returns before its query finishes, so this
                                            // label update sees only the selectedItems clear done
                                            // just above and shows plain "删除".
                                            updateDeleteButton()
                                        }

                                    }
                                }
                            }
                        )
                    }
                }
            }
        }

        btn_create.let { view ->
            view.setOnClickListener {
                val current = System.currentTimeMillis()
                if (current - view.getViewTag() > 500 || view is Checkable) {
                    view.setViewTag(current)
                    requireActivity().startActivity<BatchGenerateBarCodeActivity>()
                }
            }
        }
    }

    /**
     * Shows the count only when something is selected: none gives "删除", three give "删除(3)".
     */
    private fun updateDeleteButton() {
        btn_del.text =
            "删除" + if (selectedItems.isEmpty()) "" else "(${selectedItems.size})"
    }

    override fun getLayoutId(): Int = R.layout.fragment_batch_generate_bar_code_history

    override fun initViews() {
        initRecyclerView()
        initClickListeners()
    }

    /**
     * Runs on the main thread, so it can touch views directly; tag 10004 triggers a silent reload,
     * and 60203 leaves select mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when (event.tag) {
            10004 -> {
                loadData(false)
            }

            60203 -> {
                // Events can arrive before initViews has created the adapter or after the view is
                // gone, hence the initialization check and the safe call.
                if (this::mAdapter.isInitialized && mAdapter.selectMode) {
                    btn_cancel?.performClick()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leaving select mode whenever the fragment is hidden means it always reappears in normal
        // mode.
        if (this::mAdapter.isInitialized && mAdapter.selectMode && hidden) {
            btn_cancel?.performClick()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Same reset for hosts that report visibility through the user-visible hint rather than
        // hide and show.
        if (this::mAdapter.isInitialized && mAdapter.selectMode && !isVisibleToUser) {
            btn_cancel?.performClick()
        }
    }

    class BarRecordAdapter() :
        SelectableAdapter<BatchGenerateBarcodeModel, BaseViewHolder>(R.layout.item_batch_generate_bar_code_history) {
        /**
         * Any change to the mode redraws every row, because each row's layout depends on it.
         */
        var selectMode: Boolean = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        override fun convert(holder: BaseViewHolder, item: BatchGenerateBarcodeModel) {
            holder.setText(R.id.tvName, item.name)
            // The type field is always shown blank.
            holder.setText(R.id.tvType, "")
            // item.time is read as epoch milliseconds and shown in the given date pattern.
            holder.setText(
                R.id.tvDate,
                TimeUtils.formatDate(Date(item.time), "yyyy年MM月dd日 HH:mm:ss")
            )
            // Every row shows the same bundled barcode image, whatever its record holds.
            holder.getView<QMUIRadiusImageView2>(R.id.ivIcon).let { view ->
                Glide.with(context).load(R.mipmap.barcode).placeholder(R.mipmap.ic_launcher).into(view)
            }
            val ivSelect = holder.getView<ImageView>(R.id.ivSelect);
            val btnItem = holder.getView<TextView>(R.id.btn_item);
            if (selectMode) {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout stays put
                // while the tick icon is shown.
                btnItem.visibility = View.INVISIBLE
                ivSelect.visibility = View.VISIBLE
                ivSelect.isSelected = item.isSelect
            } else {
                btnItem.visibility = View.VISIBLE
                ivSelect.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
