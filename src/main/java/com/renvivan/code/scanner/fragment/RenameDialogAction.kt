/*
 * Serves as the input dialog's confirm callback for renaming one QR record. It checks the typed
 * name and skips the request when the name is unchanged. Otherwise it posts the new name to the
 * server, and on a 200 reply writes it into the adapter row and broadcasts the updated item.
 */
package com.renvivan.code.scanner.fragment

import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.dialog.InputDialog
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.manager.UserManager

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

class RenameDialogAction(
    private val fragment: LiveQrRecordFragment,
    private val item: OnlineQrHistItem,
    private val position: Int
) : (InputDialog, String) -> Unit {
    override fun invoke(dialog: InputDialog, value: String) {
        // An empty name keeps the dialog open and only shows a toast.
        if (value.isEmpty()) {
            Toast.makeText(fragment.requireActivity(), "请输入文件名！", Toast.LENGTH_SHORT).show()
            return
        }
        // An unchanged name closes the dialog without any request; a null current name throws
        // here.
        if (value == item.qrCodeName!!) {
            dialog.dismiss()
        } else {
            dialog.dismiss()
            fragment.showLoading()
            val ori = RxHttp.postForm("/api/barcode/updateQrCodeName")
            ori.add("userId", UserManager.getInstance().userId)
            ori.add("qrCodeNo", item.qrCodeNo)
            ori.add("qrCodeType", item.qrCodeType)
            ori.add("qrCodeName", value)
            // Results arrive on the main thread, and the subscription is bound to the fragment's
            // lifecycle.
            ori.asParser(RenameResultParser())
                .to(RxLife.toMain(fragment))
                .subscribe({
                    fragment.hideLoading()
                    if (it.code == 200) {
                        // The position was captured when this action was built, so it must still
                        // point at the same row. For example, position 2 updates the third item,
                        // and that same object is then posted with 10007 and 1.
                        fragment.mAdapter.getItem(position).qrCodeName = value
                        // 通知列表项已重命名
                        EventBus.getDefault().post(
                            EventBusBean(
                                10007,
                                1,
                                fragment.mAdapter.getItem(position)
                            )
                        )
                    } else {
                        fragment.showTip(
                            fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                            "失败：" + it.msg
                        )
                    }
                }, {
                    fragment.hideLoading()
                    fragment.showTip(
                        fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
                        "重命名失败"
                    )
                })
        }
    }
}
