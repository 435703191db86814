/*
 * Shows the user's saved QR codes from the server as a paged list, filtered by a row of type tags,
 * with a per-row action menu and a multi-select delete mode. Tag clicks, pull-to-refresh and
 * several EventBus events reset pageNumber and call loadData, which replaces or appends rows,
 * advances pageNumber and ends in updateEmptyState. A long press turns on edit mode, in which
 * clicks flip each item's isSelect flag and selectedItems is rebuilt from those flags. The bottom
 * buttons' listener objects get this fragment, and edit mode is left by clicking the cancel
 * button, which also happens when the fragment is hidden or a tag is switched.
 */
package com.renvivan.code.scanner.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.utils.permission.PermissionHelper
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.therouter.TheRouter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.MakeQrCodeActivity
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
import com.renvivan.code.scanner.entity.TagItem
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.loginAndVip.model.UserEvent
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.view.CommonTipsDialog
import com.renvivan.code.scanner.view.MultipleTextView
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import kotlin.concurrent.thread
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

/**
 * Every view lookup goes through requireView or view, so the handlers below need the fragment's
 * view to exist; initViews builds both adapters and binds all listeners.
 */
class QrRecordFragment : BaseFragment() {

    lateinit var adapter: QrHistoryAdapter
    lateinit var tagAdapter: TagAdapter
    /**
     * The type value sent as qrCodeType; the default of 1 matches the first tag, so the first load
     * lists that type before any tag is clicked.
     */
    private var qrCodeType = 1
    /**
     * The page the next request will ask for. Refresh, tag changes and events reset it to 1, and
     * loadData raises it only after a page that is not the last.
     */
    private var pageNumber = 1
    /**
     * Mirrors the rows whose isSelect flag is set and is rebuilt from those flags after each
     * change; the delete button's count is taken from its size.
     */
    private val selectedItems = ArrayList<OnlineQrHistItem>()

    private fun hasStoragePermission(): Boolean {
        // Either grant is enough to save at once; the request made in the menus asks only for
        // WRITE_EXTERNAL_STORAGE.
        return XXPermissions.isGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                XXPermissions.isGranted(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * Views and listeners are set up once the view exists. initViews also starts the first load.
     */
    override fun initViews() {
        // 标签适配器
        tagAdapter = TagAdapter()
        // Each tag pairs the n-th type name with the qrCodeType value sent to the server. The
        // values skip 3 and 4, so from the third tag on, list index and type differ: index 2 sends
        // 5 and index 5 sends 8. getTypeNames must return at least six names.
        val tagList = arrayListOf(
            TagItem(MakeQrCodeActivity.getTypeNames()[0], 1),
            TagItem(MakeQrCodeActivity.getTypeNames()[1], 2),
            TagItem(MakeQrCodeActivity.getTypeNames()[2], 5),
            TagItem(MakeQrCodeActivity.getTypeNames()[3], 6),
            TagItem(MakeQrCodeActivity.getTypeNames()[4], 7),
            TagItem(MakeQrCodeActivity.getTypeNames()[5], 8),
        )
        // setNewInstance hands this list to the adapter as its data.
        tagAdapter.setNewInstance(tagList)
        requireView().findViewById<RecyclerView>(R.id.recytag).adapter = tagAdapter
        // The tag listener is set before adapter is created, which is why its body checks
        // ::adapter.isInitialized before touching it.
        tagAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<RecyclerView>(R.id.recytag).scrollToPosition(position)
            // The list is reloaded only when selectPosition returns true, so a click that it
            // rejects only scrolls the row.
            if (tagAdapter.selectPosition(position)) {
                // 打破全选/取消的状态
                if (::adapter.isInitialized && adapter.isEditMode()) {
                    // Clicking cancel runs that button's listener to end edit mode before the list
                    // is replaced with another type's rows.
                    if (null != view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)) {
                        view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)?.performClick()
                    }
                }
                // The TagItem field named position holds the type value, not the list index:
                // clicking the third tag sets qrCodeType to 5.
                qrCodeType = tagAdapter.getItem(position).position
                pageNumber = 1
                // A tag switch shows the loading dialog, unlike refresh and the event-driven
                // reloads, which pass false.
                loadData(true)
            }
        }

        // 适配器
        adapter = QrHistoryAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Change animations are turned off on the next line so notifyItemChanged after a selection
        // toggle redraws the row without a cross-fade. The cast assumes the list's default item
        // animator is a SimpleItemAnimator.
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        (requireView().findViewById<RecyclerView>(R.id.rv_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter.setOnItemClickListener { _, view, position ->
            onItemClick(view, position)
        }
        adapter.setOnItemLongClickListener { _, view, position ->
            onItemLongClick(view, position)
        }
        // VIP status is read once here. Users who are not VIP at setup get a click handler on the
        // look-count cell; for VIP users that cell is not registered as a child click view.
        if (!UserManager.getInstance().isVip) {
            adapter.addChildClickViewIds(R.id.tv_look_count)
            adapter.setOnItemChildClickListener { _, view, position ->
                onItemChildClick(view, position)
            }
        }
        // Loads the next page when the end of the list shows.
        adapter.loadMoreModule.setOnLoadMoreListener { loadData(false) }

        // The first load shows the loading dialog and uses the default type 1 and page 1.
        loadData(true)

        // 下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // A pull resets to the first page and loads without the dialog, since the swipe
            // spinner is showing. loadData clears the spinner on both success and error.
            pageNumber = 1
            loadData(false)
        }
        bindClickListeners()
    }

    private fun onItemClick(view: View?, position: Int) {
        // In edit mode a tap only flips the row's selection; the action menu opens only outside
        // edit mode.
        if (adapter.isEditMode()) {
            // 编辑模式 选择item 标记当前item的select状态
            (adapter.getItem(position) as OnlineQrHistItem).isSelect = !(adapter.getItem(position) as OnlineQrHistItem).isSelect
            adapter.notifyItemChanged(position)

            // 待删除列表里面重新收集
            selectedItems.clear()
            // Rebuilding from every row's flag, rather than adding or removing one item, keeps
            // selectedItems in row order and free of duplicates.
            for (bean in adapter.data) {
                if (bean.isSelect) {
                    selectedItems.add(bean)
                }
            }
            updateDeleteButtonText()
        } else {
            // When the throttle check returns true the click is dropped, so quick repeated taps
            // open only one menu.
            if (ThrottleUtils.checkDefaultThrottle()) {
                return
            }
            val item = adapter.getItem(position)
            XPopup.Builder(mActivity)
                .asCustom(
                    OnlineMoreView(mActivity, item.isDynamicQrCode != null && item.isDynamicQrCode!! == 1).apply {
                        withOnCallBack(object : OnlineMoreView.OnMenuClickListener {
                            override fun onMenuClick(type: Int) {
                                when (type) {
                                    1 -> {// 重命名
                                        // qrCodeName is force-unwrapped, so an item with a null
                                        // name throws here. RenameInputAction sends the new name
                                        // to the server.
                                        XPopup.Builder(mContext).asCustom(InputDialog(mContext, "重命名", item.qrCodeName!!, item.qrCodeName!!, event = RenameInputAction(this@QrRecordFragment, item, position))).show()
                                    }

                                    2 -> { // 编辑
                                        // Editing is open only to VIP users; others are sent to
                                        // openVipOrLogin and the item is not opened.
                                        if (UserManager.getInstance().isVip) {
                                            // The item is passed to the routed edit screen under
                                            // the key "item".
                                            TheRouter.build("http://activity/OnlineHistQrcodeEditActivity")
                                                .withObject("item", item)
                                                .navigation()
                                        } else {
                                            VipManager.getInstance().openVipOrLogin(mActivity)
                                        }
                                    }

                                    3 -> { // 保存相册
                                        // With either storage grant the code is saved at once.
                                        // Otherwise the permission is requested with the shown
                                        // reason, and saveQrCodeToGallery runs from the request's
                                        // callback.
                                        if (hasStoragePermission()) {
                                            saveQrCodeToGallery(item)
                                        } else {
                                            PermissionHelper.requestPermission(
                                                ActivityUtils.getTopActivity(),
                                                "用于保存生成的二维码。",
                                                { saveQrCodeToGallery(item) },
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            )
                                        }
                                    }

                                    4 -> {// 删除
                                        // The dialog's listener is built with this one item, so
                                        // the delete it confirms concerns the tapped row, not
                                        // selectedItems.
                                        CommonTipsDialog.showDialog(
                                            mContext,
                                            content = "确定删除所有选中记录吗？",
                                            rightText = "删除",
                                            rightTextColor = R.color.white,
                                            listener = DeleteItemTipListener(this@QrRecordFragment, item),
                                            rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8
                                        )
                                    }
                                }
                            }
                        })
                    }
                )
                .show()
        }
    }

    /**
     * Enters edit mode with the pressed row selected. A long press while already in edit mode
     * changes nothing but is still reported as handled.
     */
    private fun onItemLongClick(view: View?, position: Int): Boolean {
        if (!adapter.isEditMode()) {
            // 进入编辑模式，选中长按的item
            selectedItems.clear()
            adapter.getItem(position).isSelect = true
            adapter.setEditMode(true)
            // 显示取消 删除按钮
            requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).visibility = View.VISIBLE
            requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).visibility = View.VISIBLE
            // 不允许下拉刷新
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setEnabled(false)

            if (adapter.data.isEmpty()) {
                updateDeleteButtonText()
            } else {
                // 收集删除的item列表
                for (bean in adapter.data) {
                    if (bean.isSelect) {
                        selectedItems.add(bean)
                    }
                }
                updateDeleteButtonText()
            }
            // The select-all button's text is set back to its select-all label each time edit mode
            // starts.
            requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "全选"
        }
        // Returning true marks the long press as handled.
        return true
    }

    /**
     * Handles taps on the look-count cell, which is registered only for users who were not VIP
     * when initViews ran.
     */
    private fun onItemChildClick(view: View, position: Int) {
        if (ThrottleUtils.checkDefaultThrottle()) {
            return
        }
        if (view.id == R.id.tv_look_count) {
            // This branch is reached when the user has become VIP since setup. It mirrors
            // onItemClick, except that editing needs no VIP check here and rename uses
            // RenameInputAction2.
            if (UserManager.getInstance().isVip) {
                if (adapter.isEditMode()) {
                    // 编辑模式 选择item 标记当前item的select状态
                    (adapter.getItem(position) as OnlineQrHistItem).isSelect = !(adapter.getItem(position) as OnlineQrHistItem).isSelect
                    adapter.notifyItemChanged(position)

                    // 待删除列表里面重新收集
                    selectedItems.clear()
                    for (bean in adapter.data) {
                        if (bean.isSelect) {
                            selectedItems.add(bean)
                        }
                    }
                    updateDeleteButtonText()
                } else {
                    val item = adapter.getItem(position)
                    XPopup.Builder(mActivity)
                        .asCustom(
                            OnlineMoreView(mActivity, item.isDynamicQrCode != null && item.isDynamicQrCode!! == 1).apply {
                                withOnCallBack(object : OnlineMoreView.OnMenuClickListener {
                                    override fun onMenuClick(type: Int) {
                                        when (type) {
                                            1 -> {// 重命名
                                                // As in onItemClick, qrCodeName is force-unwrapped,
                                                // and a null name throws here.
                                                XPopup.Builder(mContext).asCustom(InputDialog(mContext, "重命名", item.qrCodeName!!, item.qrCodeName!!, event = RenameInputAction2(this@QrRecordFragment, item, position))).show()
                                            }

                                            2 -> { // 编辑
                                                TheRouter.build("http://activity/OnlineHistQrcodeEditActivity")
                                                    .withObject("item", item)
                                                    .navigation()
                                            }

                                            3 -> { // 保存相册
                                                if (hasStoragePermission()) {
                                                    saveQrCodeToGallery(item)
                                                } else {
                                                    PermissionHelper.requestPermission(
                                                        ActivityUtils.getTopActivity(),
                                                        "用于保存生成的二维码。",
                                                        { saveQrCodeToGallery(item) },
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    )
                                                }
                                            }

                                            4 -> {// 删除
                                                CommonTipsDialog.showDialog(
                                                    mContext,
                                                    content = "确定删除所有选中记录吗？",
                                                    rightText = "删除",
                                                    rightTextColor = R.color.white,
                                                    listener = DeleteItemTipListener(this@QrRecordFragment, item),
                                                    rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8
                                                )
                                            }
                                        }
                                    }
                                })
                            }
                        )
                        .show()
                }
            } else {
                // A user who is still not VIP gets the VIP or login flow instead of the menu.
                VipManager.getInstance().openVipOrLogin(mActivity)
            }
        }
    }

    /**
     * Each listener is built with its own button, 500L and this fragment, which gives it access to
     * the public adapter, getSelectedItemsList and updateDeleteButtonText.
     */
    private fun bindClickListeners() {
        // 全选
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).setOnClickListener(SelectAllClickListener(requireView().findViewById(R.id.btn_all), 500L, this))

        // 取消
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).setOnClickListener(CancelSelectClickListener(requireView().findViewById(R.id.btn_cancel), 500L, this))

        // 删除
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).setOnClickListener(DeleteSelectedClickListener(requireView().findViewById(R.id.btn_del), 500L, this))

        // 创建
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_create).setOnClickListener(MakeQrCodeClickListener(requireView().findViewById(R.id.btn_create), 500L, this))
    }

    fun updateDeleteButtonText() {
        // No selection shows "删除" alone; three selected items show "删除(3)".
        requireView().findViewById<TextView>(R.id.btn_del).text = "删除" + (if (selectedItems.isEmpty()) "" else "(" + selectedItems.size + ")")
    }

    /**
     * EventBus delivers these on the main thread, so the adapter can be changed directly in each
     * branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when (event.tag) {
            // Tag 10007 with position 1 and an item redraws that item's row. Position 1 without an
            // item fully reloads. Position 2 reloads and clears the selection. Other positions are
            // ignored.
            10007 -> if (event.position == 1) {
                if (event.object1 != null && event.object1 is OnlineQrHistItem) {
                    val item = event.object1 as OnlineQrHistItem
                    if (adapter.data.isNotEmpty()) {
                        // The id search runs on a new worker thread and the result is posted back
                        // with runOnUiThread. The loop does not stop at a match, so with duplicate
                        // ids the last one wins.
                        thread {
                            // 计算item的位置
                            var position = -1
                            val list: List<OnlineQrHistItem> = adapter.data
                            for (i in list.indices) {
                                val bean = list[i]
                                if (item.id == bean.id) {
                                    position = i
                                }
                            }
                            val p = position
                            requireActivity().runOnUiThread {
                                if (p > -1) {
                                    // Only the row already in the list is redrawn; the event's
                                    // item object is not put into the list, so the row shows
                                    // whatever the list's own item holds.
                                    adapter.notifyItemChanged(p)
                                }
                            }
                        }
                    }
                } else {
                    // The list is emptied and the empty view shown before page 1 is requested
                    // again without the dialog.
                    adapter.setNewInstance(ArrayList<OnlineQrHistItem>())
                    updateEmptyState()
                    // 强制刷新当前页面
                    pageNumber = 1
                    loadData(false)
                }
            } else if (event.position == 2) {
                // 强制刷新当前页面
                pageNumber = 1
                loadData(false)
                // Only selectedItems is cleared here; the rows' isSelect flags stay until the
                // reloaded page replaces them.
                selectedItems.clear()
                updateDeleteButtonText()
            }

            // Tag 10003 with a Long id removes the matching row locally, without a server request.
            // Any other payload empties the list and reloads page 1.
            10003 -> if (event.object1 != null && event.object1 is Long) {
                if (adapter.data.isNotEmpty()) {
                    // 进行本地的删除
                    var pos = -1
                    var index = 0
                    // The scan goes through every row and keeps the last index whose id matches;
                    // pos stays -1 when nothing matches, and then nothing is removed.
                    val iterator: Iterator<OnlineQrHistItem> = adapter.data.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (next.id == event.object1 as Long) {
                            pos = index
                        }
                        index++
                    }
                    if (pos > -1) {
                        adapter.removeAt(pos)
                        // After a removal, an empty list ends edit mode, and a non-empty one has
                        // selectedItems rebuilt so the removed row drops out of the delete count.
                        updateEmptyState()
                    }
                }
            } else {
                adapter.setNewInstance(ArrayList<OnlineQrHistItem>())
                updateEmptyState()
                // 强制刷新当前页面
                pageNumber = 1
                loadData(false)
            }

            // 退出编辑模式
            60203 -> if (::adapter.isInitialized && adapter.isEditMode()) {
                if (null != view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)) {
                    view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)?.performClick()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_qr_record

    fun saveQrCodeToGallery(bean: OnlineQrHistItem) {
        // The loading dialog is shown before DownCodeAction starts on a new thread with the item
        // and this fragment.
        showLoading("正在保存")
        thread(block = DownCodeAction(bean, this))
    }

    fun getSelectedItemsList(): ArrayList<OnlineQrHistItem> {
        // Returns the live list itself, not a copy, so a caller's changes show up here and the
        // other way round.
        return selectedItems
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addDataEvent(event: EventAddHistory) {
        // Only TYPE_CREATE_CODE events reload, quietly and from page 1 of the tag currently
        // selected; other event types are ignored.
        if (event.eventType == History1Model.TYPE_CREATE_CODE) {
            pageNumber = 1
            loadData(false)
        }
    }

    /**
     * An empty list shows the empty view, hides select-all and leaves edit mode. A non-empty list
     * rebuilds selectedItems from the isSelect flags. The isSelect flags on items are left as they are.
     */
    private fun updateEmptyState() {
        if (null == adapter.data || adapter.data.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).visibility = View.GONE
            // The cancel click runs whether or not edit mode is on, so what it does in that case
            // is up to the cancel listener.
            requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).performClick();
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).visibility = View.VISIBLE
            selectedItems.clear();
            // filterTo appends to the list it was given, which is why it is cleared on the line
            // before.
            adapter.data.filterTo(selectedItems) { it.isSelect }
            updateDeleteButtonText()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment while in edit mode ends edit mode through the cancel button.
        if (::adapter.isInitialized && adapter.isEditMode() && hidden) {
            if (null != view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)) {
                view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)?.performClick()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does the same as onHiddenChanged when the fragment stops being visible to the user, for
        // hosts that report visibility through this hint.
        if (::adapter.isInitialized && adapter.isEditMode() && !isVisibleToUser) {
            if (null != view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)) {
                view?.findViewById<QMUIAlphaTextView>(R.id.btn_cancel)?.performClick()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        // Every row is redrawn so that the look-count cell, which checks VIP status in convert,
        // follows the user's current status.
        adapter.notifyDataSetChanged()
    }

    /**
     * needLoading only decides whether the loading dialog is shown; both result handlers call
     * hideLoading and stop the swipe spinner.
     */
    private fun loadData(needLoading: Boolean) {
        if (needLoading) {
            showLoading()
        }
        // The request carries the app id, the page number, a page size of 15, the user id and the
        // current qrCodeType, all as form fields.
        val param = RxHttp.postForm("/api/barcode/getUserQrCodeOnPage")
        param.add("appId", "YOUR_APP_ID")
        param.add("page", pageNumber)
        param.add("limit", 15) // 每页加载15条
        param.add("userId", UserManager.getInstance().userId)
        param.add("qrCodeType", qrCodeType)
        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // fragment's lifecycle.
        param.asClass(OnlineQrHistModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer<OnlineQrHistModel> { model ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                hideLoading()
                // Success needs code to be exactly 200; a null or other code is handled like an
                // error.
                if (model.code != null && model.code!! == 200) {
                    if (model.data != null && model.data!!.isNotEmpty()) {
                        if (pageNumber == 1) {
                            // Page 1 replaces the rows and later pages append. A refresh on page 1
                            // therefore drops all loaded pages.
                            adapter.setNewInstance(model.data)
                        } else {
                            adapter.addData(model.data)
                        }
                        // The last page is reached when pageCount <= pageNumber. With a page
                        // count of 3, loads at pages 1 and 2 advance pageNumber, and the load at
                        // page 3 does not.
                        if (model.pageCount <= pageNumber) {
                            // loadMoreEnd stops further load-more calls, and pageNumber stays on
                            // the last page loaded.
                            adapter.loadMoreModule.loadMoreEnd()
                            updateEmptyState()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                            // pageNumber is raised only after a page that is not the last, so it
                            // always names the next page to request.
                            pageNumber++
                            updateEmptyState()
                        }
                    } else {
                        // Only the first page passes null to setNewInstance. On later pages the rows
                        // already shown are left untouched.
                        if (pageNumber == 1) {
                            adapter.setNewInstance(null)
                        }
                        adapter.loadMoreModule.loadMoreEnd()
                        updateEmptyState()
                    }
                } else {
                    // A failed answer on page 1 clears the list; on later pages the rows already
                    // loaded stay.
                    if (pageNumber == 1) {
                        adapter.setNewInstance(null)
                    }
                    adapter.loadMoreModule.loadMoreEnd()
                    updateEmptyState()
                }
            }, object : Consumer<Throwable> {
                // Network and parse errors go the same way as a failed answer: clear only on page
                // 1, then end load-more and update the empty state.
                override fun accept(throwable: Throwable) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    hideLoading()
                    if (pageNumber == 1) {
                        adapter.setNewInstance(null)
                    }
                    adapter.loadMoreModule.loadMoreEnd()
                    updateEmptyState()
                }
            })
    }

    // 二维码历史记录适配器
    class QrHistoryAdapter : SelectableAdapter<OnlineQrHistItem, BaseViewHolder>(R.layout.online_qr_code_item1), LoadMoreModule {
        /**
         * Changed only through setEditMode, which redraws every row so the select icons appear or
         * disappear together.
         */
        private var editMode = false // 编辑模式
        override fun convert(holder: BaseViewHolder, item: OnlineQrHistItem) {
            // 二维码名称
            holder.setText(R.id.tv_name, item.qrCodeName)
            // 历史时间
            holder.setText(R.id.tv_time, item.createTime)
            // 加载缩略图
            var url = item.qrCodeImage
            // Glide shows the placeholder logo while the image loads.
            Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.ic_logo_holder)
                .into(holder.getView<QMUIRadiusImageView>(R.id.iv_image))

            val multiView = holder.getView<MultipleTextView>(R.id.tv_look_count)
            // VIP status is checked on each bind. VIP users see the count; others see the
            // underlined "开通会员查看" prompt.
            if (UserManager.getInstance().isVip) {
                multiView.setContentText(item.lookCount.toString())
                multiView.setContentTextUnderline(false)
            } else {
                multiView.setContentText("开通会员查看")
                multiView.setContentTextUnderline(true)
            }
            val ivSelect = holder.getView<ImageView>(R.id.iv_select)
            val ivArrow = holder.getView<ImageView>(R.id.iv_arrow)

            if (editMode) {
                // INVISIBLE keeps the arrow's space in edit mode, while the select icon uses GONE
                // outside it and takes no space.
                ivArrow.visibility = View.INVISIBLE
                ivSelect.visibility = View.VISIBLE
                ivSelect.isSelected = item.isSelect
            } else {
                ivArrow.visibility = View.VISIBLE
                ivSelect.visibility = View.GONE
            }
        }

        fun isEditMode(): Boolean {
            return editMode
        }

        fun setEditMode(editMode: Boolean) {
            this.editMode = editMode
            notifyDataSetChanged()
        }
    }

    /**
     * Tag adapter. A tag is drawn selected when its position equals selectedPosition;
     * selectedPosition and selectPosition come from SelectableAdapter.
     */
    class TagAdapter : SelectableAdapter<TagItem, BaseViewHolder>(R.layout.tag_item_checked) {
        override fun convert(holder: BaseViewHolder, item: TagItem) {
            holder.setText(R.id.tv_content, item.name)
            holder.getView<TextView>(R.id.tv_content).isSelected = selectedPosition == getItemPosition(item)
        }
    }

}
