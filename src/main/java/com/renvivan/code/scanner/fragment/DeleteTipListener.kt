/*
 * Handles the confirm button of a tip dialog by asking the server to delete one QR record for the
 * current user. On a 200 reply it broadcasts over EventBus; otherwise it shows an error tip
 * anchored to the fragment's list.
 */
package com.renvivan.code.scanner.fragment

import androidx.recyclerview.widget.RecyclerView

import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.view.CommonTipsDialog

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

class DeleteTipListener(
    private val fragment: LiveQrRecordFragment,
    private val item: OnlineQrHistItem
) : CommonTipsDialog.TipListener {
    override fun doRightEvent(dialog: CommonTipsDialog) {
        val adapter = fragment.mAdapter
        // Nothing is sent when the adapter list is already empty; the user only sees a tip on the
        // list view.
        if (adapter.data.isEmpty()) {
            fragment.showTip(
                fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                "已全部删除"
            )
            return
        }
        fragment.showLoading()
        val ori = RxHttp.postForm("/api/barcode/deleteQrCode")
        ori.add("qrCodeNo", item.qrCodeNo)
        ori.add("userId", UserManager.getInstance().userId)
        // The subscription follows the fragment's lifecycle and delivers results on the main
        // thread; hideLoading is called here only in the two failure branches.
        ori.asParser(ActionResultParser())
            .to(RxLife.toMain(fragment))
            .subscribe({
                if (it.code == 200) {
                    // 通知删除成功
                    val bus = EventBusBean(10007, 2)
                    // Posted on the default bus so any registered subscriber can react; any code
                    // other than 200 takes the else branch and shows the server's msg.
                    EventBus.getDefault().post(bus)
                } else {
                    fragment.hideLoading()
                    fragment.showTip(
                        fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                        "失败：" + it.msg
                    )
                }
            }, {
                fragment.hideLoading()
                fragment.showTip(
                    fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                    "删除失败"
                )
            })
    }
}
