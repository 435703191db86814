/*
 * Shows a pull-to-refresh list of saved History1Model records for one dataFromType. The type comes
 * from the "params_type" argument that newInstance stores, and defaults to TYPE_SCAN_CODE.
 * initViews sets the empty-state text and button for that type, attaches HistoryAdapter to the
 * RecyclerView, then loads the list. loadData queries LitePal on a background thread and passes
 * the result to the UI thread. Tapping a row reopens its result screen, the delete icon confirms
 * before removing the record, and an EventBus event tagged 10001 reloads the list.
 */
package com.renvivan.code.scanner.fragment

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.doris.media.picker.utils.permission.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.MakeBarActivity
import com.renvivan.code.scanner.activity.MakeBarResultActivity
import com.renvivan.code.scanner.activity.MakeBarsResultActivity
import com.renvivan.code.scanner.activity.MakeQrResultActivity
import com.renvivan.code.scanner.activity.MakeQrsResultActivity
import com.renvivan.code.scanner.activity.ScanCodeActivity
import com.renvivan.code.scanner.activity.ScanResultActivity
import com.renvivan.code.scanner.base.BaseFragment
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.event.EventBusBean
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.fragment_history.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.litepal.LitePal

class BlankFragment : BaseFragment() {
    /**
     * This value filters the query and picks the empty-state mode; any value other than
     * TYPE_SCAN_CODE is shown as a create-history list.
     */
    private var paramsType: Int? = History1Model.TYPE_SCAN_CODE
    /**
     * setIdAdapter creates this before loadData runs, since initViews calls them in that order.
     */
    private lateinit var historyAdapter: HistoryAdapter

    /**
     * Runs on the main thread; only tag 10001 is acted on, and any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        when (event.getTag()) {
            10001 -> loadData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_history
    }

    override fun initViews() {
        // With no arguments, or no "params_type" key, the type falls back to TYPE_SCAN_CODE, so a
        // bare BlankFragment() shows scan history.
        paramsType = if (arguments != null) {
            requireArguments().getInt("params_type", History1Model.TYPE_SCAN_CODE)
        } else History1Model.TYPE_SCAN_CODE
        if (paramsType == null || paramsType != History1Model.TYPE_SCAN_CODE) {
            ib_scan.setImageResource(R.drawable.create_code)
            tv_operate.text = "点击下方按钮去创建"
            tv_type.text = "暂无创建记录"
        } else {
            tv_type.text = "暂无扫描记录"
            tv_operate.text = "点击下方按钮去扫描"
            ib_scan.setImageResource(R.drawable.scan_code)
        }
        // In create mode the button opens MakeBarActivity directly. In scan mode it first requests
        // camera and storage permission, and ScanCodeActivity starts only from onGranted.
        ib_scan.setOnClickListener {
            if (paramsType == null || paramsType != History1Model.TYPE_SCAN_CODE) {
                startActivity<MakeBarActivity>()
            } else {
                PermissionHelper.requestPermission(this@BlankFragment, "用于扫描或从相册获取图片进行二维码或者条形码识别。",
                        object : PermissionHelper.Callback {
                            override fun onGranted() {
                                ScanCodeActivity.Companion.start(
                                        mContext,
                                        "Bar"
                                )
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        setIdAdapter()
        loadData()
        // loadData turns the spinner off again at the end of its UI-thread block.
        refreshView.setOnRefreshListener {
            refreshView.isRefreshing = true
            loadData()
        }
    }

    private fun setIdAdapter() {
        historyAdapter = HistoryAdapter()
        // Registering iv_delete routes taps on that icon to the child-click listener with the row
        // position, so they open the delete dialog instead of the item-click handler.
        historyAdapter.addChildClickViewIds(R.id.iv_delete)
        historyAdapter.setOnItemChildClickListener { _, _, position -> showDeleteDialog(position) }
        historyAdapter.setOnItemClickListener { adapter, view, position ->
            val history: History1Model = historyAdapter.getItem(position)
            val context: Context = mContext
            // Create records open one of four result screens, chosen by the batch flag and by QR
            // versus bar type, each with true as the last argument; any other record opens
            // ScanResultActivity. For example, a batch bar-code record opens
            // MakeBarsResultActivity with its content list, bar format and text position.
            if (history.getDataFromType() == History1Model.TYPE_CREATE_CODE) {
                if (history.isBatch()) {
                    if (history.getType() == History1Model.QR_CODE) {
                        MakeQrsResultActivity.Companion.start(context, history.getContentList(), true)
                    } else {
                        MakeBarsResultActivity.start(context, history.getContentList(), history.getBarFormat(), history.getBarTextPosition(), true)
                    }
                } else {
                    if (history.getType() == History1Model.QR_CODE) {
                        MakeQrResultActivity.Companion.start(context, history.getContent(), true)
                    } else {
                        MakeBarResultActivity.launch(context, history.getContent(), history.getBarFormat(), history.getBarTextPosition(), true)
                    }
                }
            } else {
                ScanResultActivity.Companion.start(context, history.getType(), history.getContent(), history.getCodeAttr(), "")
            }
        }
        val rec = rvHistory
        rec.setLayoutManager(LinearLayoutManager(mActivity))
        rec.setAdapter(historyAdapter)
    }

    private fun showDeleteDialog(position: Int) {
        val item = historyAdapter.getItem(position)
        val builder = QMUIDialog.MessageDialogBuilder(mActivity)
        builder.setMessage("确认删除此记录吗？")
        builder.addAction("取消") { dialog, which -> dialog.dismiss() }
        builder.addAction("确定") { dialog, which ->
            dialog.dismiss()
            // The record is taken when the dialog is shown. The database delete runs off the
            // main thread, and the list and empty view are updated back on the UI thread.
            thread {
                item.delete()
                activity?.runOnUiThread {
                    // The fragment's view may be destroyed while the delete runs, so the UI update
                    // is skipped when it is gone.
                    if (view == null) return@runOnUiThread
                    historyAdapter.remove(item)
                    // Removing the last row shows the empty-state container ll again.
                    if (historyAdapter.itemCount == 0) {
                        ll.visibility = View.VISIBLE
                    }
                }
            }
        }
        builder.show()
    }

    private fun loadData() {
        thread {
            // The Int filter is passed in its string form to fill the dataFromType=? placeholder.
            val list = LitePal.where("dataFromType=?", paramsType.toString()).find(History1Model::class.java)
            activity?.runOnUiThread {
                // Skips the update if the view was destroyed while the query ran.
                if (view == null) return@runOnUiThread
                // A null or empty result clears the adapter and shows ll; otherwise ll is hidden
                // and the new list replaces the old one. Either way the spinner stops below.
                if (list == null || list.isEmpty()) {
                    historyAdapter.setList(null)
                    ll.visibility = View.VISIBLE
                } else {
                    ll.visibility = View.GONE
                    historyAdapter.setList(list)
                }
                refreshView.isRefreshing = false
            }
        }
    }

    companion object {
        /**
         * The type is stored under "params_type", the key that initViews reads.
         */
        fun newInstance(type: Int): BlankFragment {
            val fragment = BlankFragment()
            val bundle = Bundle()
            bundle.putInt("params_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
