/*
 * Handles the confirm button of a single-record delete dialog. It sends the record's code number
 * and the current user id to the delete endpoint; on success it posts an EventBus event, and
 * otherwise it hides the loading state and shows a tip over the list.
 */
package com.renvivan.code.scanner.fragment

import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.BaseModel
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.view.CommonTipsDialog
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class DeleteItemTipListener(
        private val fragment: QrRecordFragment,
        private val item: OnlineQrHistItem
) : CommonTipsDialog.TipListener {
    override fun doRightEvent(dialog: CommonTipsDialog) {
        // An empty list means nothing is left to delete, so no request is sent.
        if (fragment.adapter.data.isEmpty()) {
            fragment.showTip(
                    fragment.requireView().findViewById(R.id.rv_list),
                    "已全部删除"
            )
            return
        }
        fragment.showLoading()
        RxHttp.postForm("/api/barcode/deleteQrCode")
                .add("qrCodeNo", item.qrCodeNo)
                .add("userId", UserManager.getInstance().userId)
                .asParser(object : SimpleParser<BaseModel<Any>>() {})
                .to(RxLife.toMain(fragment))
                .subscribe({ model: BaseModel<Any> ->
                    onDeleteResult(fragment, model)
                }, { e: Throwable ->
                    onDeleteError(fragment, e)
                })
    }

    private fun onDeleteResult(fragment1: QrRecordFragment, model: BaseModel<Any>) {
        // Only code 200 counts as success, and loading is not hidden in this branch.
        if (model.code == 200) {
            // 删除记录的通知
            EventBus.getDefault().post(EventBusBean(10007, 2))
        } else {
            fragment1.hideLoading()
            fragment1.showTip(fragment1.requireView().findViewById(R.id.rv_list), "失败：" + model.msg)
        }
    }

    private fun onDeleteError(fragment1: QrRecordFragment, e: Throwable) {
        fragment1.hideLoading()
        fragment1.showTip(fragment1.requireView().findViewById(R.id.rv_list), "删除失败")
    }
}
