/*
 * Handles the text entered in a rename dialog for one online QR record. Empty text shows a toast
 * and leaves the dialog open. Text equal to the current name just closes the dialog. Any other
 * text closes the dialog, shows loading and posts the new name to the server. A 200 reply renames
 * the adapter entry in place and sends it on EventBus. Any other reply, or a request error, hides
 * loading and shows a tip over the list.
 */
package com.renvivan.code.scanner.fragment

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.dialog.InputDialog
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.event.EventBusBean
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

internal class RenameInputAction(
    private val fragment: QrRecordFragment,
    private val item: OnlineQrHistItem,
    private val position: Int
) :
    (InputDialog, String) -> Unit {
    override fun invoke(inputDialog: InputDialog, text: String) {
        if (text.isEmpty()) {
            Toast.makeText(
                fragment.requireActivity(),
                "请输入文件名！",
                Toast.LENGTH_SHORT
            ).show()
        } else if (text == item.qrCodeName!!) {
            inputDialog.dismiss()
        } else {
            inputDialog.dismiss()
            fragment.showLoading()
            // Sends the user id, the record's number and type, and the new name as form fields.
            // The reply is read by DeleteItemCallResponseParser, and RxLife.toMain delivers
            // results on the main thread, bound to the fragment's lifecycle.
            RxHttp.postForm("/api/barcode/updateQrCodeName")
                .add("userId", UserManager.getInstance().userId)
                .add("qrCodeNo", item.qrCodeNo)
                .add("qrCodeType", item.qrCodeType)
                .add("qrCodeName", text)
                .asParser(DeleteItemCallResponseParser())
                .to(RxLife.toMain(fragment))
                .subscribe(
                    {
                        fragment.hideLoading()
                        // The new name is written to the adapter's entry at position rather than
                        // to item, so position must still point at this record when the reply
                        // arrives.
                        if (it.code == 200) {
                            (fragment.adapter.getItem(position) as OnlineQrHistItem).qrCodeName =
                                text
                            EventBus.getDefault().post(
                                EventBusBean(
                                    10007,
                                    1,
                                    fragment.adapter.getItem(position)
                                )
                            )
                        } else {
                            fragment.showTip(
                                fragment.requireView()
                                    .findViewById<RecyclerView>(R.id.rv_list),
                                "失败：${it.msg}"
                            )
                        }
                    },
                    {
                        // Request errors land here, and the loading view is hidden on this path
                        // too.
                        fragment.hideLoading()
                        fragment.showTip(
                            fragment.requireView().findViewById<RecyclerView>(R.id.rv_list),
                            "重命名失败"
                        )
                    }
                )
        }
    }
}
