/*
 * Applies a rename typed into an input dialog to one online QR record. Blank input keeps the
 * dialog open with a toast, and an unchanged name only dismisses it. Otherwise the dialog closes,
 * loading shows and the new name goes to the server. On success, the list's entry at the given
 * position gets the new name and is posted on EventBus. Failure replies and errors end with
 * loading hidden and a tip shown.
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

internal class RenameInputAction2(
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
            // The form carries user id, record number, record type and the new name.
            // RenameResultParser turns the reply into an object with code and msg. RxLife.toMain
            // runs the callbacks on the main thread and ties them to the fragment's lifecycle.
            RxHttp.postForm("/api/barcode/updateQrCodeName")
                .add("userId", UserManager.getInstance().userId)
                .add("qrCodeNo", item.qrCodeNo)
                .add("qrCodeType", item.qrCodeType)
                .add("qrCodeName", text)
                .asParser(RenameResultParser())
                .to(RxLife.toMain(fragment))
                .subscribe(
                    {
                        fragment.hideLoading()
                        // Only code 200 counts as success. For example, a reply with code 500 and
                        // msg "x" shows the tip "失败：x", and no row changes.
                        if (it.code == 200) {
                            (fragment.adapter.getItem(position) as OnlineQrHistItem).qrCodeName =
                                text
                            // The event carries the same adapter entry that was just renamed,
                            // along with the values 10007 and 1.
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
