/*
 * Runs when the confirmation's right button is pressed. It shows the loading state and posts the
 * selected records' codes with the current user id. The reply is parsed by DeleteResultParser and
 * delivered on the main thread, bound to the fragment's lifecycle. It then goes to
 * DeleteSuccessConsumer or DeleteErrorConsumer.
 */
package com.renvivan.code.scanner.fragment

import android.widget.Toast
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.view.CommonTipsDialog
import rxhttp.wrapper.param.RxHttp

class DeleteConfirmListener internal constructor(private val fragment: LiveQrRecordFragment) : CommonTipsDialog.TipListener {
    override fun doRightEvent(dialog: CommonTipsDialog) {
        val adapter = fragment.mAdapter
        if (adapter.data.isEmpty()) {
            Toast.makeText(fragment.requireActivity(), "已全部删除", Toast.LENGTH_SHORT).show()
            return
        }
        fragment.showLoading()

        // 数据合并处理
        val sb = StringBuffer()
        for (i in fragment.getSelectedItems()) {
            sb.append(i.qrCodeNo).append(",")
        }
        // Drops the trailing comma, so codes A and B become "A,B". With nothing selected the
        // string stays empty.
        if (sb.isNotEmpty()){
            sb.deleteCharAt(sb.length-1)
        }
        RxHttp.postForm("/api/barcode/deleteQrCodeList")
                .add("qrCodeNo", sb.toString())
                .add("userId", UserManager.getInstance().userId)
                .asParser(DeleteResultParser())
                .to(RxLife.toMain(fragment))
                .subscribe(DeleteSuccessConsumer(fragment), DeleteErrorConsumer(fragment))
    }

}
