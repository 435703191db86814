package com.renvivan.code.scanner.fragment

import androidx.recyclerview.widget.RecyclerView
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.view.CommonTipsDialog
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Confirm handler that deletes one online QR record on the server. The record is identified by
 * qrCodeNo and userId.
 */
internal class DeleteTipListener(
    private val fragment: QrRecordFragment,
    private val item: OnlineQrHistItem
) :
    CommonTipsDialog.TipListener {

    override fun doRightEvent(dialog: CommonTipsDialog) {
        // With an empty list nothing is sent, and only the all-deleted notice is shown.
        if (fragment.mAdapter.data.isEmpty()) {
            fragment.onDeleteAction(
                fragment.requireView().findViewById<RecyclerView>(R.id.rv_list),
                "已全部删除"
            )
            return
        }
        fragment.showLoadingDialog()
        RxHttp.postForm("/api/barcode/deleteQrCode")
            .add("qrCodeNo", item.qrCodeNo)
            .add("userId", UserManager.getInstance().userId)
            .asParser(DeleteResultParser())
            .to(RxLife.c(fragment))
            .subscribe(
                {
                    // Success posts event 10007 with 2 and no item. This branch does not dismiss
                    // loading itself.
                    if (it.code == 200) {
                        EventBus.getDefault().post(
                            EventBusBean(
                                10007,
                                2
                            )
                        )
                    } else {
                        // A server rejection clears loading and shows the returned msg.
                        fragment.dismissLoading()
                        fragment.onTextAction(
                            fragment.requireView()
                                .findViewById<RecyclerView>(R.id.rv_list),
                            "失败：${it.msg}"
                        )
                    }
                },
                {
                    // Network and parse errors show a generic delete failure.
                    fragment.dismissLoading()
                    fragment.onTextAction(
                        fragment.requireView().findViewById<RecyclerView>(R.id.rv_list),
                        "删除失败"
                    )
                }
            )
    }
}
