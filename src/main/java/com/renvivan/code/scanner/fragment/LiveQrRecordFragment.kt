/*
 * Shows the signed-in user's dynamic QR code records from a paged server list, fifteen rows per
 * request, with pull-to-refresh and load-more at the end of the list. pageIndex holds the next
 * page to ask for: loadHistory reads and advances it, and refresh and most events reset it to 1
 * before calling loadHistory. A long press turns on edit mode. In edit mode taps toggle each row's
 * isSelect flag, and selectedItems is rebuilt from those flags after each toggle, which feeds the
 * delete button's count. Outside edit mode a tap opens a popup menu whose choices rename, edit,
 * save or delete one record. EventBus messages remove, replace or reload rows, and hiding the
 * fragment leaves edit mode through the cancel button.
 */
package com.renvivan.code.scanner.fragment

import android.Manifest
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.utils.permission.PermissionHelper
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.therouter.TheRouter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.SelectableAdapter
import com.renvivan.code.scanner.base.BaseFragment
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.dialog.InputDialog
import com.renvivan.code.scanner.dialog.OnlineMoreView
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.OnlineQrHistModel
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.view.CommonTipsDialog
import com.renvivan.code.scanner.view.MultipleTextView
import kotlinx.android.synthetic.main.fragment_live_qr_record.*
import kotlin.concurrent.thread
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class LiveQrRecordFragment : BaseFragment() {
    /**
     * Rows whose isSelect flag is set, rebuilt from the adapter data after each change instead of
     * being edited in place, so its size is what the delete button shows.
     */
    private val selectedItems = ArrayList<OnlineQrHistItem>()
    /**
     * Page number that the next loadHistory call requests, starting at 1; it moves forward only
     * after a page loads and more pages remain.
     */
    private var pageIndex = 1
    lateinit var mAdapter: HistAdapter

    override fun getLayoutId() = R.layout.fragment_live_qr_record

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {
        initAdapter()
        bindButtons()
    }

    private fun initAdapter() {
        // The adapter is created before any listener or request, because the event handlers and
        // the visibility callbacks test ::mAdapter.isInitialized before they touch it.
        mAdapter = HistAdapter()
        rv_list.adapter = mAdapter
        // Together with the following line, turning off change animations stops notifyItemChanged
        // from cross-fading a row each time its selection toggles.
        rv_list.layoutManager = LinearLayoutManager(mContext)
        (rv_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            handleItemClick(baseQuickAdapter, position)
        }
        mAdapter.setOnItemLongClickListener { baseQuickAdapter, _, position ->
            handleItemLongClick(baseQuickAdapter, position)
        }

        mAdapter.addChildClickViewIds(R.id.tv_look_count)
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            handleItemChildClick(baseQuickAdapter, view, position)
        }

        // The first load passes true so the loading dialog shows; later loads rely on the swipe
        // indicator or the load-more footer instead.
        loadHistory(true)
        // Loads the next page when the end of the list shows.
        mAdapter.loadMoreModule.setOnLoadMoreListener { loadHistory(false) }

        // A pull resets to page 1 and reloads without the loading dialog.
        swipeRefresh.setOnRefreshListener { refreshList() }
    }

    private fun handleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, position: Int) {
        // In edit mode a tap only flips that row's selection; the popup menu is reached only when
        // edit mode is off.
        if (mAdapter.isEditMode) {
            mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
            mAdapter.notifyItemChanged(position)
            // Rebuilding from every row keeps the list in row order and free of duplicates,
            // however often the same row is toggled.
            selectedItems.clear()
            mAdapter.data.forEach {
                if (it.isSelect) selectedItems.add(it)
            }
            updateDeleteButton()
        } else {
            // Repeated taps inside the throttle window are dropped, so fast double taps open only
            // one popup.
            if (ThrottleUtils.checkDefaultThrottle()) {
                return
            }

            val item = mAdapter.getItem(position)

            // The popup is built with a flag that is true only when the record's isDynamicQrCode
            // is 1, and its callback reports the chosen action as a type from 1 to 4.
            val onlineMoreView = OnlineMoreView(mActivity, item.isDynamicQrCode == 1).apply {
                withOnCallBack { type ->
                    when (type) {
                        1 -> {
                            // 重命名
                            XPopup.Builder(mContext)
                                .asCustom(
                                    InputDialog(
                                        mContext,
                                        "重命名",
                                        item.qrCodeName!!,
                                        item.qrCodeName!!,
                                        event = RenameDialogAction(
                                            this@LiveQrRecordFragment,
                                            item,
                                            position
                                        )
                                    )
                                ).show()
                        }

                        2 -> {
                            // 编辑
                            if (!UserManager.getInstance().isVip()) {
                                VipManager.getInstance().openVipOrLogin(mActivity)
                            } else {
                                TheRouter.build("http://activity/OnlineHistQrcodeEditActivity")
                                    .withObject("item", item).navigation()
                            }
                        }

                        3 -> {
                            // 保存
                            // 存储权限
                            if (hasStoragePermission()) {
                                downCode(item)
                            } else {
                                PermissionHelper.requestPermission(
                                    ActivityUtils.getTopActivity(),
                                    "用于保存生成的二维码。",
                                    ItemActionCallback(this@LiveQrRecordFragment, item),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            }
                        }

                        4 -> {
                            // 删除
                            CommonTipsDialog.showDialog(
                                mContext,
                                content = "确定删除所有选中记录吗？",
                                rightText = "删除",
                                rightTextColor = R.color.white,
                                listener = DeleteTipListener(this@LiveQrRecordFragment, item),
                                rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8
                            )
                        }
                    }
                }
            }
            XPopup.Builder(mActivity)
                .asCustom(onlineMoreView)
                .show()
        }
    }

    private fun handleItemLongClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        position: Int
    ): Boolean {
        // A long press while already in edit mode changes nothing but is still consumed.
        if (!mAdapter.isEditMode) {
            selectedItems.clear()
            // The pressed row starts selected; rows that still carry isSelect from earlier are
            // counted too by the rebuild below.
            mAdapter.getItem(position).isSelect = true
            // Setting this redraws every row through the adapter's setter, so each one shows its
            // selection mark.
            mAdapter.isEditMode = true
            btn_del.visibility = View.VISIBLE
            btn_cancel.visibility = View.VISIBLE
            // Pull-to-refresh is off while selecting, so a pull cannot replace the rows being
            // chosen.
            swipeRefresh.isEnabled = false
            mAdapter.data?.forEach {
                if (it.isSelect) selectedItems.add(it)
            }
            updateDeleteButton()
            btn_all.text = "全选"
        }
        // The long press always returns true, so no click follows it.
        return true
    }

    private fun handleItemChildClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Unlike a row tap, this throttle also applies in edit mode, so quick repeated taps on the
        // view count can drop a selection toggle.
        if (ThrottleUtils.checkDefaultThrottle()) {
            return
        }
        if (view.id == R.id.tv_look_count) {
            // Non-VIP users reach the VIP or login flow from the view count no matter which mode
            // is on.
            if (!UserManager.getInstance().isVip()) {
                VipManager.getInstance().openVipOrLogin(mActivity)
            } else {
                // In edit mode a tap on the view count acts like a tap on the row and toggles its
                // selection.
                if (mAdapter.isEditMode) {
                    mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
                    mAdapter.notifyItemChanged(position)
                    selectedItems.clear()
                    mAdapter.data.forEach {
                        if (it.isSelect) selectedItems.add(it)
                    }
                    updateDeleteButton()
                } else {
                    val item = mAdapter.getItem(position)

                    val onlineMoreView =
                        OnlineMoreView(mActivity, item.isDynamicQrCode == 1).apply {
                            withOnCallBack { type ->
                                when (type) {
                                    1 -> {
                                        // 重命名
                                        XPopup.Builder(mContext)
                                            .asCustom(
                                                InputDialog(
                                                    mContext,
                                                    "重命名",
                                                    item.qrCodeName!!,
                                                    item.qrCodeName!!,
                                                    event = SecondRenameDialogAction(
                                                        this@LiveQrRecordFragment,
                                                        item,
                                                        position
                                                    )
                                                )
                                            ).show()
                                    }

                                    // No VIP check is needed here, since this branch is reached
                                    // only after the VIP check on the view count passed.
                                    2 -> {
                                        // 编辑
                                        TheRouter.build("http://activity/OnlineHistQrcodeEditActivity")
                                            .withObject("item", item).navigation()
                                    }

                                    3 -> {
                                        // 保存
                                        // 存储权限
                                        if (hasStoragePermission()) {
                                            downCode(item)
                                        } else {
                                            PermissionHelper.requestPermission(
                                                ActivityUtils.getTopActivity(),
                                                "用于保存生成的二维码。",
                                                EditCompleteCallback(
                                                    this@LiveQrRecordFragment,
                                                    item
                                                ),
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            )
                                        }
                                    }

                                    4 -> {
                                        // 删除
                                        CommonTipsDialog.showDialog(
                                            mContext,
                                            content = "确定删除所有选中记录吗？",
                                            rightText = "删除",
                                            rightTextColor = R.color.white,
                                            listener = SecondDeleteTipListener(
                                                this@LiveQrRecordFragment,
                                                item
                                            ),
                                            rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8
                                        )
                                    }
                                }
                            }
                        }
                    XPopup.Builder(mActivity)
                        .asCustom(onlineMoreView)
                        .show()
                }
            }
        }

    }

    private fun refreshList() {
        // Clearing back to page 1 makes the next successful response replace the whole list
        // instead of appending.
        pageIndex = 1
        loadHistory(false)
    }

    private fun loadHistory(needLoad: Boolean) {
        // needLoad only controls the loading dialog; the request itself is the same either way.
        if (needLoad) showLoading()
        val param =
            RxHttp.postForm("/api/barcode/getUserQrCodeOnPage").add("appId", "YOUR_APP_ID")
                .add("page", pageIndex)
                .add("limit", 15).add("userId", UserManager.getInstance().getUserId())
                .add("isDynamicQrCode", 1)
                .asClass(OnlineQrHistModel::class.java)
        // The RxLife operator delivers results on the main thread and ties the request to this
        // fragment's lifecycle.
        param.to(com.rxjava.rxlife.RxLife.toMain(this))
            .subscribe({ model: OnlineQrHistModel ->
                swipeRefresh.isRefreshing = false
                hideLoading()
                // Success needs a code of 200 and at least one row; a 200 with no rows goes down
                // the end-of-list path.
                if (model.code != null && model.code!!.toInt() == 200 && !model.data.isNullOrEmpty()) {
                    // Page 1 replaces the rows, so a refresh drops stale data; later pages append.
                    if (pageIndex == 1) {
                        mAdapter.setNewInstance(model.data)
                    } else {
                        mAdapter.addData(model.data)
                    }
                    // With pageCount 3, loading page 1 moves pageIndex to 2 and page 2 moves it to
                    // 3; after page 3 nothing is greater, so the footer shows the end and
                    // pageIndex stays 3 until a reset.
                    if (model.pageCount > pageIndex) {
                        mAdapter.loadMoreModule.loadMoreComplete()
                        pageIndex++
                    } else {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                } else {
                    // An empty or failed later page keeps the rows already shown and only ends
                    // load-more.
                    if (pageIndex == 1) {
                        mAdapter.setNewInstance(null)
                    }
                    mAdapter.loadMoreModule.loadMoreEnd()
                }
                updateEmptyState()
            }) { _: Throwable ->
                swipeRefresh.isRefreshing = false
                hideLoading()
                if (pageIndex == 1) {
                    mAdapter.setNewInstance(null)
                }
                mAdapter.loadMoreModule.loadMoreEnd()
                updateEmptyState()
            }
    }

    private fun bindButtons() {
        // The four buttons get the same 500L value and a reference to this fragment, which the
        // listeners use for the shared selection state.
        btn_all.setOnClickListener(SelectAllListener(btn_all, 500L, this))
        btn_cancel.setOnClickListener(CancelSelectListener(btn_cancel, 500L, this))
        btn_del.setOnClickListener(DeleteClickListener(btn_del, 500L, this))
        btn_create.setOnClickListener(OpenMakeQrCodeListener(btn_create, 500L, this))
    }

    fun updateDeleteButton() {
        // With three rows selected the text reads 删除(3); with none it is just 删除.
        btn_del.text =
            "删除" + if (selectedItems.isEmpty()) "" else "(${selectedItems.size})"
    }

    class HistAdapter :
        SelectableAdapter<OnlineQrHistItem, BaseViewHolder>(R.layout.item_live_qr_record),
        LoadMoreModule {

        /**
         * Edit mode is kept on the adapter because convert reads it to choose each row's layout.
         */
        var isEditMode = false
            set(value) {
                field = value
                // A full redraw is needed because the mode changes the look of every row, not one.
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: OnlineQrHistItem) {
            holder.setText(R.id.tv_name, item.qrCodeName)
            holder.setText(R.id.tv_time, item.createTime)
            (holder.getView<QMUIRadiusImageView>(R.id.iv_qr_code)).run {
                Glide.with(context).load(item.qrCodeImage)
                    .placeholder(R.mipmap.icon_placeholder).into(this)
            }
            (holder.getView<MultipleTextView>(R.id.tv_look_count)).let {
                // VIP is checked at bind time, so rows show the count only once they are drawn
                // again after a VIP change.
                if (UserManager.getInstance().isVip()) {
                    it.setContentText(item.lookCount.toString())
                    it.setContentTextUnderline(false)
                } else {
                    it.setContentText("开通会员查看")
                    it.setContentTextUnderline(true)
                }
            }

            val selectView = holder.getView<ImageView>(R.id.iv_select)
            val endTimeView = holder.getView<ImageView>(R.id.tv_end_time)
            if (isEditMode) {
                // INVISIBLE keeps the end-time view's space, so the row keeps its layout while the
                // selection mark shows.
                endTimeView.visibility = View.INVISIBLE
                selectView.visibility = View.VISIBLE
                selectView.isSelected = item.isSelect
            } else {
                endTimeView.visibility = View.VISIBLE
                // GONE removes the selection mark's space outside edit mode.
                selectView.visibility = View.GONE
            }
        }

    }

    private fun updateEmptyState() {
        // An empty list forces edit mode off through the cancel button's own listener. A non-empty
        // one rebuilds the fragment's selection list from the rows' isSelect flags.
        if (mAdapter.data.isNullOrEmpty()) {
            ll_empty.visibility = View.VISIBLE
            btn_all.visibility = View.GONE
            btn_cancel.performClick()
        } else {
            ll_empty.visibility = View.GONE
            btn_all.visibility = View.VISIBLE
            selectedItems.clear()
            mAdapter.data.forEach {
                if (it.isSelect) selectedItems.add(it)
            }
        }
    }

    private fun hasStoragePermission(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) ||
                XXPermissions.isGranted(
                    mContext,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )

    }

    fun downCode(item: OnlineQrHistItem) {
        // The dialog shows before the save runs on a new background thread, so the UI is not
        // blocked while the image is written.
        showLoading("正在保存")
        thread(block = SaveQrCodeTask(item, this@LiveQrRecordFragment))
    }

    fun getSelectedItems(): ArrayList<OnlineQrHistItem> {
        // Returns the fragment's own list, not a copy, so changes made by a caller change this
        // fragment's selection too.
        return selectedItems
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addDataEvent(event: EventAddHistory) {
        // Only create-code events reload, starting again from page 1.
        if (event.eventType == History1Model.TYPE_CREATE_CODE) {
            pageIndex = 1
            // The reload passes false, so no loading dialog shows for this background update.
            loadHistory(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when (event.getTag()) {
            10003 -> {
                // 按 id 移除记录，否则重新加载列表
                if (event.getObject1() != null && event.getObject1() is Long) {
                    var index = -1
                    if (!mAdapter.data.isNullOrEmpty()) {
                        // The scan does not stop on a match, so if ids repeat the last matching
                        // row is the one removed.
                        mAdapter.data.forEachIndexed { i, it ->
                            if (it.id == (event.getObject1() as Long)) {
                                index = i
                            }
                        }
                        // An id that is not in the list leaves the rows and the empty state
                        // unchanged.
                        if (index > -1) {
                            mAdapter.removeAt(index)
                            updateEmptyState()
                        }
                    }
                } else {
                    // Clearing first shows the empty state and leaves edit mode right away, before
                    // the reload answers.
                    mAdapter.setNewInstance(ArrayList())
                    updateEmptyState()
                    pageIndex = 1
                    loadHistory(false)
                }
            }

            10007 -> {
                when (event.getPosition()) {
                    1 -> {
                        // 替换列表中对应的记录
                        if (event.getObject1() != null && event.getObject1() is OnlineQrHistItem) {
                            val item = event.getObject1() as OnlineQrHistItem

                            if (!mAdapter.data.isNullOrEmpty()) {
                                // The scan works on a copy, so the background thread never reads
                                // the adapter list while the UI thread may change it.
                                val dataSnapshot = ArrayList(mAdapter.data)
                                thread {
                                    var index = -1
                                    dataSnapshot.forEachIndexed { i, it ->
                                        val itemTemp = it as OnlineQrHistItem
                                        if (item.id == itemTemp.id) {
                                            index = i
                                        }
                                    }
                                    requireActivity().runOnUiThread {
                                        // The index is checked again on the UI thread because rows
                                        // may have been removed or reloaded during the scan; a
                                        // stale index or a different id skips the update.
                                        if (index >= 0 && index < mAdapter.data.size && mAdapter.data[index].id == item.id) {
                                            mAdapter.setData(index, item)
                                        }
                                    }
                                }
                            }
                        } else {
                            mAdapter.setNewInstance(ArrayList())
                            updateEmptyState()
                            pageIndex = 1
                            loadHistory(false)
                        }
                    }

                    2 -> {
                        // 重新加载列表
                        pageIndex = 1
                        loadHistory(false)
                        selectedItems.clear()
                        updateDeleteButton()
                    }

                    else -> {}
                }
            }

            60203 -> {
                // 处于选择模式时退出选择
                if (::mAdapter.isInitialized && mAdapter.isEditMode) {
                    if (btn_cancel != null)
                        btn_cancel.performClick()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The hidden state can change before initViews has run, so nothing is done until the
        // adapter exists.
        if (!::mAdapter.isInitialized) return
        // Hiding the fragment while selecting leaves edit mode through the cancel button's
        // listener, so the selection is gone when the fragment shows again.
        if (mAdapter.isEditMode && hidden) {
            if (btn_cancel != null)
                btn_cancel.performClick()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This can be called before the view is created, so the same adapter and view checks apply
        // as in onHiddenChanged.
        if (!::mAdapter.isInitialized) return
        if (mAdapter.isEditMode && !isVisibleToUser) {
            if (btn_cancel != null)
                btn_cancel.performClick()
        }
    }
}
