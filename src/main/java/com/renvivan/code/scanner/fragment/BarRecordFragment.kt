/*
 * Shows the user's generated barcode records and lets them open, select and delete them. Records
 * are queried from LitePal on a worker thread, newest first, and handed back to the UI thread. A
 * long press or the select-all button turns on edit mode: taps then flip each model's isSelect
 * flag, and selectedList is rebuilt from those flags. Deleting asks for confirmation, removes the
 * rows and image files on a worker thread, then reloads the list. The cancel button's handler is
 * the one path that turns edit mode off, and the other code clicks it programmatically to get out
 * of edit mode.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseFragment
import com.renvivan.code.scanner.activity.GenerateBarcodeSaveActivity
import com.renvivan.code.scanner.activity.MakeBarCodeActivity
import com.renvivan.code.scanner.adapter.SelectableAdapter
import com.renvivan.code.scanner.entity.GenerateBarcodeModel
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.util.TimeUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog
import java.util.Date
import kotlin.concurrent.thread
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.litepal.LitePal

class BarRecordFragment : BaseFragment() {

    /**
     * Maps a view id to the view found for it. Kotlin's getOrPut treats a stored null as missing,
     * so a lookup that found nothing is retried on the next call. The map is cleared in
     * onDestroyView so that views from a destroyed hierarchy are not handed out after the view is
     * recreated.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun getLayoutId() = R.layout.fragment_bar_record

    private lateinit var adapter: BarRecordAdapter
    /**
     * Holds the same model objects as the adapter's data, not copies. Every change to the
     * selection rebuilds or clears it so that it matches the isSelect flags.
     */
    val selectedList = ArrayList<GenerateBarcodeModel>()
    /**
     * isFirst shows the blocking loading UI only on the first load; pull-to-refresh relies on the
     * SwipeRefreshLayout spinner instead.
     */
    private fun loadData(isFirst: Boolean) {
        if (isFirst) {
            showLoading()
        }
        thread {
            val list = LitePal.where(
                "dataFromType=?",
                History1Model.TYPE_CREATE_CODE.toString()
            )
                .order("time desc")
                .find(GenerateBarcodeModel::class.java)
            activity?.runOnUiThread {
                // The fragment's view may have been destroyed while the query ran. Without this
                // check, findViewCached would return null and the !! calls below would throw.
                if (view == null) return@runOnUiThread
                // With no records, the empty layout is shown, select-all is hidden, and cancel is
                // clicked to leave edit mode. That click can be swallowed by cancel's own 500 ms
                // click guard.
                if (list.isNullOrEmpty()) {
                    adapter.setNewData(null)
                    findViewCached<LinearLayout>(R.id.ll_empty)!!.visibility = View.VISIBLE
                    findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.visibility = View.GONE
                    findViewCached<QMUIAlphaTextView>(R.id.btn_cancel)!!.performClick()
                } else {
                    adapter.setNewData(list)
                    (findViewCached<LinearLayout>(R.id.ll_empty))!!.visibility = View.GONE
                    (findViewCached<QMUIAlphaTextView>(R.id.btn_all))!!.visibility = View.VISIBLE
                    // The query returns fresh model objects, so any previous selection would point
                    // at objects no longer in the adapter.
                    selectedList.clear()
                }
                hideLoading()
                // Runs on both branches, so the refresh spinner stops whether or not records were
                // found.
                findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isRefreshing = false
            }
        }
    }
    override fun initViews() {
        setupRecyclerView()
        setupClickListeners()
    }

    private fun setupRecyclerView() {
        // The adapter must be assigned before loadData(true) below, because the query's UI
        // callback uses it.
        adapter = BarRecordAdapter()
        findViewCached<RecyclerView>(R.id.rv_list)!!.apply {
            adapter = this@BarRecordFragment.adapter
            layoutManager = LinearLayoutManager(mContext)
        }
        (findViewCached<RecyclerView>(R.id.rv_list)!!.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        adapter.setOnItemClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }
        adapter.setOnItemLongClickListener { _, view, position ->
            handleItemLongClick(view, position)
        }
        loadData(true)
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.setOnRefreshListener {
            loadData(false)
        }
    }

    /**
     * In edit mode the tapped item's flag is flipped and selectedList is rebuilt from every item.
     * For example, with items 1 and 3 of three selected, the list holds 2 and the button reads
     * "删除(2)". Outside edit mode the tap opens the save screen with the record's id.
     */
    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (this.adapter.isEditMode) {
            val item = this.adapter.getItem(position)
            item.isSelect = !this.adapter.getItem(position).isSelect
            this.adapter.notifyItemChanged(position)
            selectedList.clear()
            this.adapter.data.forEach {
                if (it.isSelect) {
                    selectedList.add(it)
                }
            }
            updateDeleteButton()
        } else {
            // When the throttle check returns true, the tap is dropped and no screen is opened.
            if (ThrottleUtils.checkDefaultThrottle()) {
                return
            }
            val model = this.adapter.getItem(position)
            GenerateBarcodeSaveActivity.start(mActivity, model.id)
        }
    }

    /**
     * Enters edit mode only when it is off, with the pressed item preselected, and returns true to
     * consume the long press. In edit mode it returns false and changes nothing.
     */
    private fun handleItemLongClick(view: View, position: Int): Boolean {
        if (!adapter.isEditMode) {
            selectedList.clear()
            val item = adapter.getItem(position)
            item.isSelect = true
            adapter.setEditMode(true)
            (findViewCached<QMUIAlphaTextView>(R.id.btn_del))!!.visibility = View.VISIBLE
            (findViewCached<QMUIAlphaTextView>(R.id.btn_cancel))!!.visibility = View.VISIBLE
            // Pull-to-refresh is disabled while selecting, so a reload cannot replace the objects
            // that selectedList refers to.
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isEnabled = false
            if (adapter.data.isNullOrEmpty()) {
                updateDeleteButton()
            } else {
                adapter.data.forEach {
                    if (it.isSelect) {
                        selectedList.add(it)
                    }
                }
                updateDeleteButton()
            }
            // Only the label is reset here; btn_all's isSelected state keeps its previous value.
            findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.text = "全选"
            return true
        }
        return false
    }

    private fun setupClickListeners() {
        with(findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!) {
            setOnClickListener {
                // 500ms 内的重复点击不处理
                val currentTime = System.currentTimeMillis()
                // getViewTag returns the last click time stored on this view. The 500 ms guard
                // applies only when the view is not Checkable.
                val lastClickTime = getViewTag(this)
                if (currentTime - lastClickTime <= 500L && this !is Checkable) {
                    return@setOnClickListener
                }
                setViewTag(this, currentTime)
                val adapterData = adapter.data
                if (adapterData.isNullOrEmpty()) {
                    showTip(findViewCached<QMUIAlphaTextView>(R.id.btn_all), "记录为空")
                    return@setOnClickListener
                }
                // btn_all's isSelected state records whether everything is selected. Each press
                // flips it, fills or empties selectedList to match, and sets every item's isSelect
                // to the same value.
                findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.isSelected = !findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.isSelected
                selectedList.clear()
                if (findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.isSelected) {
                    findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.text = "取消全选"
                    selectedList.addAll(adapter.data)
                } else {
                    findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.text = "全选"
                    selectedList.clear()
                }
                adapter.data.forEach {
                    it.isSelect = findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.isSelected
                }
                // Select-all also turns edit mode on when it was off, so this path shows the same
                // controls as a long press.
                adapter.setEditMode(true)
                findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isEnabled = false
                updateDeleteButton()
                findViewCached<QMUIAlphaTextView>(R.id.btn_del)!!.visibility = View.VISIBLE
                findViewCached<QMUIAlphaTextView>(R.id.btn_cancel)!!.visibility = View.VISIBLE
            }
        }

        // Cancel puts back the idle state: select-all is reset, the delete and cancel buttons are
        // hidden, all flags and selectedList are cleared, edit mode is off and refresh is enabled
        // again.
        with(findViewCached<QMUIAlphaTextView>(R.id.btn_cancel)!!) {
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                val lastClickTime = getViewTag(this)
                if (currentTime - lastClickTime <= 500L && this !is Checkable) {
                    return@setOnClickListener
                }
                setViewTag(this, currentTime)
                findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.isSelected = false
                findViewCached<QMUIAlphaTextView>(R.id.btn_all)!!.text = "全选"
                findViewCached<QMUIAlphaTextView>(R.id.btn_del)!!.visibility = View.GONE
                findViewCached<QMUIAlphaTextView>(R.id.btn_cancel)!!.visibility = View.GONE
                if (!adapter.data.isNullOrEmpty()) {
                    adapter.data.forEach {
                        it.isSelect = false
                    }
                }
                selectedList.clear()
                adapter.setEditMode(false)
                findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isEnabled = true
            }
        }

        with(findViewCached<QMUIAlphaTextView>(R.id.btn_del)!!) {
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                val lastClickTime = getViewTag(this)
                if (currentTime - lastClickTime <= 500L && this !is Checkable) {
                    return@setOnClickListener
                }
                setViewTag(this, currentTime)
                val adapterData0 = adapter.data
                if (adapterData0.isNullOrEmpty()) {
                    showTip(findViewCached<QMUIAlphaTextView>(R.id.btn_all), "数据为空")
                    return@setOnClickListener
                }
                // Both checks run before the dialog opens, so the dialog appears only when at
                // least one record is selected.
                if (selectedList.isNullOrEmpty()) {
                    showTip(findViewCached<QMUIAlphaTextView>(R.id.btn_all), "请先选择要删除的记录")
                    return@setOnClickListener
                }
                CommonTipsDialog.showDialog(
                    mContext,
                    content = "确定删除选中记录吗？",
                    rightText = "删除",
                    rightTextColor = R.color.tip_text_red,
                    listener = object : CommonTipsDialog.TipListener {
                        override fun doRightEvent(dialog: CommonTipsDialog) {
                            // Checked again on confirm, because the adapter's data can change
                            // while the dialog is open.
                            if (adapter.data.isEmpty()) {
                                Toast.makeText(requireActivity(), "已全部删除", Toast.LENGTH_SHORT)
                                    .show()
                                return
                            }
                            showLoading("")
                            // A snapshot is taken because the worker thread iterates the items
                            // while selectedList is cleared on the UI thread.
                            val deleteList = ArrayList(selectedList)
                            thread {
                                deleteList.forEach {
                                    // For each item the database row is removed by id first, then
                                    // the image file at localImg.
                                    LitePal.delete(GenerateBarcodeModel::class.java, it.id)
                                    FileUtils.deleteFile(it.localImg)
                                }
                                activity?.runOnUiThread {
                                    // Cleared before the view check, so the selection is emptied
                                    // even when the view is already gone.
                                    selectedList.clear()
                                    if (view == null) return@runOnUiThread
                                    // The reload is asynchronous. If it finds no records, it
                                    // clicks cancel and edit mode ends; otherwise edit mode stays
                                    // on with nothing selected.
                                    loadData(false)
                                    updateDeleteButton()
                                }
                            }
                        }
                    })
            }
        }

        with(findViewCached<QMUIAlphaTextView>(R.id.btn_create)!!) {
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                val lastClickTime = getViewTag(this)
                if (currentTime - lastClickTime <= 500L && this !is Checkable) {
                    return@setOnClickListener
                }
                setViewTag(this, currentTime)
                startActivity<MakeBarCodeActivity>()
            }
        }
    }

    /**
     * The label shows the selection count only when the count is non-zero. With 0 selected it
     * reads "删除"; with 3 it reads "删除(3)".
     */
    private fun updateDeleteButton() {
        findViewCached<TextView>(R.id.btn_del)!!.text =
            "删除${if (selectedList.isNullOrEmpty()) "" else "(${selectedList.size})"}"
    }


    /**
     * editMode decides how every row is bound. setEditMode rebinds all rows, so the selection
     * marks appear or disappear at once.
     */
    class BarRecordAdapter :
        SelectableAdapter<GenerateBarcodeModel, BaseViewHolder>(R.layout.item_record_barcode_layout) {
        private var editMode = false

        val isEditMode: Boolean
            get() = editMode

        override fun convert(helper: BaseViewHolder, item: GenerateBarcodeModel) {
            // Records with codeType 0 get a suffix on the name. The source text is blanked in both
            // cases.
            if (item.codeType == 0) {
                helper.setText(R.id.tv_record_name, item.barcodeString + "二维码").setText(R.id.tv_record_source, "")
            } else {
                helper.setText(R.id.tv_record_name, item.barcodeString).setText(R.id.tv_record_source, "")
            }
            helper.setText(
                R.id.tv_record_time, TimeUtils.formatDate(
                    Date(item.time),
                    "yyyy年MM月dd日 HH:mm:ss"
                )
            )
            val imgView = helper.getView<QMUIRadiusImageView2>(R.id.img_item)
            // Glide loads the record's saved image from localImg and shows the launcher icon until
            // it loads.
            Glide.with(context).load(item.localImg).placeholder(R.mipmap.ic_launcher).into(imgView)
            val select = helper.getView<ImageView>(R.id.img_item_select)
            val tvScore = helper.getView<TextView>(R.id.tv_score)
            // In edit mode the score is made INVISIBLE, so it keeps its space, and the selection
            // mark shows the item's isSelect flag.
            if (isEditMode) {
                tvScore.visibility = View.INVISIBLE
                select.visibility = View.VISIBLE
                select.isSelected = item.isSelect
            } else {
                tvScore.visibility = View.VISIBLE
                select.visibility = View.GONE
            }
        }

        fun setEditMode(editMode: Boolean) {
            this.editMode = editMode
            notifyDataSetChanged()
        }
    }

    /**
     * Called on the main thread. Tag 10006 reloads the records; tag 60203 leaves edit mode through
     * the cancel button. The isInitialized check stops events that arrive before initViews from
     * touching the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.tag) {
            10006 -> {
                loadData(false)
            }
            60203 -> {
                if (::adapter.isInitialized) {
                    if (adapter.isEditMode) {
                        (findViewCached<QMUIAlphaTextView>(R.id.btn_cancel))?.performClick()
                    }
                }
            }
        }
    }

    /**
     * A fragment that is hidden while selecting drops its selection and leaves edit mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::adapter.isInitialized) {
            if (adapter.isEditMode && hidden) {
                (findViewCached<QMUIAlphaTextView>(R.id.btn_cancel))?.performClick()
            }
        }
    }

    /**
     * Does the same as onHiddenChanged for pager-style visibility; the isInitialized check is
     * needed because this can be called before the views are set up.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (::adapter.isInitialized) {
            if (adapter.isEditMode && !isVisibleToUser) {
                (findViewCached<QMUIAlphaTextView>(R.id.btn_cancel))?.performClick()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The same cached view is cast to whatever type each caller asks for; btn_del, for example, is
     * read both as TextView and as QMUIAlphaTextView. Because T is reified, a type that does not
     * match throws, and a missing view returns null.
     */
    private inline fun <reified T : View> findViewCached(
        @IdRes id: Int
    ): T? {
        return viewCache.getOrPut(id) {
            // 获取当前 Fragment 的视图
            view?.findViewById<View>(id)
        } as T?
    }
}
