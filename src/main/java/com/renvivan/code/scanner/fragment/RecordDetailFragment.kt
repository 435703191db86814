/*
 * Shows the stored scan-code history as a list with the newest first. From it the user can open a
 * record, select several records and delete them, or start a new camera scan. loadRecords queries
 * LitePal on a background thread and applies the result on the UI thread. It runs on first setup,
 * on pull-to-refresh, on a matching EventAddHistory and after a delete. Selection is held in three
 * places that the handlers keep in step: each model's isSelect flag, the selectedItems list and
 * the adapter's selectMode. Select mode is left only through the cancel button's click handler,
 * which other paths trigger with performClick.
 */
package com.renvivan.code.scanner.fragment

import android.Manifest
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.utils.permission.PermissionHelper
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.ScanCodeNewActivity
import com.renvivan.code.scanner.activity.ScanGoodsResultActivity
import com.renvivan.code.scanner.activity.ScanResultNewActivity
import com.renvivan.code.scanner.adapter.SelectableAdapter
import com.renvivan.code.scanner.base.BaseFragment
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.ScanGoodsInfoModel
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.util.TimeUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import java.util.Date
import kotlin.concurrent.thread

class RecordDetailFragment : BaseFragment() {

    companion object {
        fun create(): RecordDetailFragment {
            return RecordDetailFragment()
        }
    }

    private lateinit var mAdapter: RecordAdapter
    /**
     * Rows currently checked. It is rebuilt from the isSelect flags on each tap, filled all at
     * once by select-all, and copied before a delete so the background loop does not see later
     * changes.
     */
    val selectedItems = ArrayList<ScanGoodsInfoModel>()

    /**
     * Callers pass true only for the first load, which shows the loading dialog; refreshes and
     * event-driven reloads rely on the swipe spinner or show nothing.
     */
    private fun loadRecords(showLoading: Boolean) {
        if (showLoading) {
            showLoading("")
        }

        thread {
            // Only rows whose dataFromType equals the scan-code type are read, sorted by the time
            // column in descending order.
            val list = LitePal.where("dataFromType=?", History1Model.TYPE_SCAN_CODE.toString())
                .order("time desc").find(ScanGoodsInfoModel::class.java)
            activity?.runOnUiThread {
                // The view can be destroyed while the query runs; without this check the
                // requireView calls below would throw.
                if (view == null) return@runOnUiThread
                if (list.isNullOrEmpty()) {
                    mAdapter.setNewInstance(null)
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).visibility = View.GONE
                    // An empty list also ends select mode by running the cancel handler, which
                    // clears the flags and hides the delete and cancel buttons.
                    requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).performClick()
                } else {
                    mAdapter.setNewInstance(list)
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).visibility = View.VISIBLE
                    // The new list holds fresh model objects, so the old selection is dropped and
                    // the count label and select-all button are reset. selectMode itself is left
                    // unchanged in this branch.
                    selectedItems.clear()
                    refreshDeleteLabel()
                    requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected = false
                    requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "全选"
                }
                hideLoading()
                // Stops the pull-to-refresh spinner whatever the outcome, including when no
                // refresh started it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
    }

    fun initRecyclerView() {
        mAdapter = RecordAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        (requireView().findViewById<RecyclerView>(R.id.rv_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.selectMode) {
                // Comparing with true flips the flag. selectedItems is then rebuilt from every row
                // instead of patched, so it matches the flagged rows. For example, with rows A and
                // B flagged, tapping B leaves only A.
                mAdapter.getItem(position).isSelect = mAdapter.getItem(position).isSelect != true
                mAdapter.notifyItemChanged(position)
                selectedItems.clear()
                for (item in mAdapter.data) {
                    if (item.isSelect == true) {
                        selectedItems.add(item)
                    }
                }
                refreshDeleteLabel()
            } else {
                // Outside select mode, a tap opens a result screen unless the throttle reports a
                // recent tap. Bar codes go to the goods result screen and every other code type
                // goes to the general result screen.
                if (ThrottleUtils.checkDefaultThrottle()) {
                    return@setOnItemClickListener
                }
                val model = mAdapter.getItem(position)
                if (model.codeType == History1Model.BAR_CODE) {
                    ScanGoodsResultActivity.start(mActivity, model.barcode, model.localImg, true)
                } else {
                    ScanResultNewActivity.start(mActivity, model.barcode, model.localImg, true, "", true)
                }

            }
        }

        // A long press enters select mode with the pressed row already checked. Setting selectMode
        // redraws all rows with checkboxes. Pull-to-refresh is disabled because a reload would
        // clear selectedItems mid-selection.
        mAdapter.setOnItemLongClickListener { _, _, position ->
            if (!mAdapter.selectMode) {
                selectedItems.clear()
                mAdapter.getItem(position).isSelect = true
                mAdapter.selectMode = true
                requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).visibility = View.VISIBLE
                requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
                // The loop collects the flagged rows, normally only the pressed one, so the label
                // reads the delete text with (1).
                if (mAdapter.data.isNullOrEmpty()) {
                    refreshDeleteLabel()
                } else {
                    for (i in mAdapter.data) {
                        if (i.isSelect == true) {
                            selectedItems.add(i)
                        }
                    }
                    refreshDeleteLabel()
                }
                requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "全选"
                return@setOnItemLongClickListener true
            }
            // When select mode is already on, the long press is not consumed and changes nothing.
            false
        }
        // The refresh listener reloads without the loading dialog, since the swipe spinner already
        // shows progress.
        loadRecords(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            loadRecords(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addDataEvent(event: EventAddHistory) {
        // Only history events of the scan-code type cause a silent reload.
        if (event.eventType == History1Model.TYPE_SCAN_CODE) {
            loadRecords(false)
        }
    }

    override fun initViews() {
        initRecyclerView()
        initClickListeners()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        // Events can arrive before initViews has created the adapter, so the isInitialized check
        // avoids a lateinit exception.
        if (event.tag == 60203) {
            if (::mAdapter.isInitialized) {
                if (mAdapter.selectMode) {
                    view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)?.performClick()
                }
            }
        }
    }


    /**
     * Hiding the fragment while selecting cancels the selection, so it does not carry over when
     * the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::mAdapter.isInitialized) {
            if (mAdapter.selectMode && hidden) {
                view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)?.performClick()
            }
        }
    }

    /**
     * Losing user visibility ends select mode, mirroring onHiddenChanged for pager-style hosts.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (::mAdapter.isInitialized) {
            if (mAdapter.selectMode && !isVisibleToUser) {
                view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)?.performClick()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record_detail_new
    }

    private fun initClickListeners() {
        val btnAll = requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all)
        val btnCancel = requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel)
        val btnDel = requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del)
        val btnScan = requireView().findViewById<QMUIAlphaTextView>(R.id.btn_scan)
        // Clicks within 500 ms of the previous one are ignored
        btnAll.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 500 ms have passed since the time stored in the
            // view tag, or if the view is Checkable. For example, a tap at 1000 after one at 700
            // is dropped. The other three buttons use the same gate.
            if (currentTimeMillis - btnAll.getViewTag() > 500L || btnAll is Checkable) {
                btnAll.setViewTag(currentTimeMillis)
                if (mAdapter.data.isNullOrEmpty()) {
                    showTip(btnAll, "记录为空")
                    return@setOnClickListener
                }
                // Each press toggles between checking every row and unchecking them all, and the
                // button text follows that state.
                btnAll.isSelected = !btnAll.isSelected
                selectedItems.clear()
                if (btnAll.isSelected) {
                    btnAll.text = "取消全选"
                    selectedItems.addAll(mAdapter.data)
                } else {
                    btnAll.text = "全选"
                    selectedItems.clear()
                }
                for (item in mAdapter.data) {
                    item.isSelect = btnAll.isSelected
                }
                // This is set after the flags are written because the selectMode setter calls
                // notifyDataSetChanged, which redraws every row with its new checkbox. Select-all
                // therefore also enters select mode.
                mAdapter.selectMode = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false

                refreshDeleteLabel()
                btnDel.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
            }
        }

        btnCancel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnCancel.getViewTag() > 500L || btnCancel is Checkable) {
                btnCancel.setViewTag(currentTimeMillis)
                btnAll.isSelected = false
                btnAll.text = "全选"
                btnDel.visibility = View.GONE
                btnCancel.visibility = View.GONE
                // Flags are cleared before selectMode becomes false, so the full redraw triggered
                // by the setter starts from clean models.
                if (!mAdapter.data.isNullOrEmpty()) {
                    for (item in mAdapter.data) {
                        item.isSelect = false
                    }
                }

                selectedItems.clear()
                mAdapter.selectMode = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
            }
        }

        btnDel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnDel.getViewTag() > 500L || btnDel is Checkable) {
                btnDel.setViewTag(currentTimeMillis)
                if (mAdapter.data.isNullOrEmpty()) {
                    showTip(btnAll, "数据为空")
                    return@setOnClickListener
                }
                // With rows present but none checked, only a tip is shown and no dialog opens.
                if (selectedItems.isNullOrEmpty()) {
                    showTip(btnAll, "请先选择要删除的记录")
                } else {
                    CommonTipsDialog.showDialog(mContext, content = "确定删除选中记录吗？",
                        rightText = "删除", rightTextColor = R.color.qmui_config_color_white, listener = object : CommonTipsDialog.TipListener {
                        override fun doRightEvent(dialog: CommonTipsDialog) {
                            // The list may have emptied between opening the dialog and confirming;
                            // then nothing is deleted.
                            if (mAdapter.data.isEmpty()) {
                                Toast.makeText(requireActivity(), "已全部删除", Toast.LENGTH_SHORT).show()
                                return
                            }
                            showLoading("")
                            // A copy is taken so the background loop keeps its own list while the
                            // UI thread clears or rebuilds selectedItems.
                            val toDelete = ArrayList(selectedItems)
                            thread {
                                // Each selected item's database row is removed, and its image file
                                // only when the app saved it (a camera frame): a picture scan keeps
                                // the user's own file.
                                for (item in toDelete) {
                                    LitePal.delete(ScanGoodsInfoModel::class.java, item.id)
                                    if (item.localImg.startsWith(App.getInstance().scanImagePath + "/")) FileUtils.deleteFile(item.localImg)
                                }
                                // The selection is cleared before the label update, so the label
                                // below shows no count. The list itself reloads asynchronously
                                // afterwards.
                                activity?.runOnUiThread {
                                    selectedItems.clear()
                                    if (view == null) return@runOnUiThread
                                    // The reload replaces the adapter data. Select mode ends only
                                    // if no records remain, through the empty branch of
                                    // loadRecords.
                                    loadRecords(false)
                                    refreshDeleteLabel()
                                }
                            }
                        }
                    })
                }
            }
        }
        btnScan.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnScan.getViewTag() > 500L || btnScan is Checkable) {
                btnScan.setViewTag(currentTimeMillis)
                startCameraScan(History1Model.QR_CODE)
            }
        }
    }

    private fun refreshDeleteLabel() {
        // The label shows the selection count in parentheses. With 3 rows selected it reads 删除(3);
        // with none it has no suffix.
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).text = "删除" + (if (selectedItems.isNullOrEmpty()) "" else "(${selectedItems.size})")
    }

    /**
     * The scanner opens only from onGranted; this code starts nothing when the permission is
     * refused.
     */
    private fun startCameraScan(codeType: Int) {
        // 申请相机权限
        PermissionHelper.requestPermission(mActivity, "用于扫描条形码或二维码。", object : PermissionHelper.Callback {
            override fun onGranted() {
                ScanCodeNewActivity.start(mContext, codeType)
            }
        }, Manifest.permission.CAMERA)
    }

    /**
     * Binds one history row. selectMode decides whether a row shows its checkbox or its tv_use
     * label.
     */
    class RecordAdapter : SelectableAdapter<ScanGoodsInfoModel, BaseViewHolder>(R.layout.item_record) {
        override fun convert(holder: BaseViewHolder, item: ScanGoodsInfoModel) {
            // Code type 0 shows the name with a QR-code suffix and leaves the number blank. Every
            // other type shows the name and the barcode.
            if (item.codeType == 0) {
                holder.setText(R.id.tv_code, item.name + "二维码")
                holder.setText(R.id.tv_code_num, "")
            } else {
                holder.setText(R.id.tv_code, item.name)
                holder.setText(R.id.tv_code_num, item.barcode)
            }

            // The pattern gives year, month and day with Chinese unit characters, followed by a
            // 24-hour time with seconds.
            holder.setText(R.id.tv_time, TimeUtils.formatDate(Date(item.time), "yyyy年MM月dd日" + " HH:mm:ss"))
            val imageView = holder.getView<QMUIRadiusImageView2>(R.id.imageView)

            // The launcher icon fills the image while Glide loads the local file.
            Glide.with(context)
                .load(item.localImg)
                .placeholder(R.mipmap.ic_launcher)
                .into(imageView)
            val checkBox = holder.getView<ImageView>(R.id.checkbox)
            val tvUse = holder.getView<TextView>(R.id.tv_use)

            if (selectMode) {
                // INVISIBLE keeps tv_use's space in the layout, while the checkbox uses GONE
                // outside select mode and takes no space.
                tvUse.visibility = View.INVISIBLE
                checkBox.visibility = View.VISIBLE
                checkBox.isSelected = item.isSelect
            } else {
                tvUse.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
            }
        }

        /**
         * Every assignment redraws the whole list through notifyDataSetChanged, even when the
         * value is unchanged, so checkbox visibility and state always follow the models.
         */
        var selectMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }
    }
}
