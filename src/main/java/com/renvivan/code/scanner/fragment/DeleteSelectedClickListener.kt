/*
 * Deletes every selected record in one request when the delete button is clicked. It passes the
 * same click throttle as the other record buttons and checks that the list and the selection are
 * non-empty. It then opens a confirmation dialog whose delete button joins the selected code
 * numbers into one comma-separated string and posts it with the user id. Success posts the same
 * EventBus event as a single delete; a non-200 code or an error hides the loading state and shows
 * a tip over the list.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R as AppR
import com.renvivan.code.scanner.entity.BaseModel
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class DeleteSelectedClickListener(
    private val target: View,
    private val interval: Long,
    private val fragment: QrRecordFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val time = System.currentTimeMillis()
        //如果本次点击事件和上次点击事件之间的时间大于间隔才执行 || target为Checkable控件
        if ((time - target.getViewTag()) > interval || target is Checkable) {
            target.setViewTag(time)
            //删除选择项
            target as QMUIAlphaTextView
            if (fragment.adapter.data.isNullOrEmpty()) {
                fragment.showTip(fragment.requireView().findViewById(AppR.id.btn_all), "数据为空")
                return
            }
            // SelectAllClickListener fills this list and CancelSelectClickListener empties it;
            // with nothing selected, the dialog is never shown.
            if (fragment.getSelectedItemsList().isNullOrEmpty()) {
                fragment.showTip(fragment.requireView().findViewById(AppR.id.btn_all), "请先选择要删除的记录")
                return
            }
            // rightTextColor and rightBtnBgColor are passed as resource ids, not resolved color
            // values.
            CommonTipsDialog.showDialog(
                fragment.requireContext(),
                content = "确定删除所有选中记录吗？",
                rightText = "删除",
                rightTextColor = AppR.color.white,
                listener = object : CommonTipsDialog.TipListener {
                    override fun doRightEvent(dialog: CommonTipsDialog) {
                        // This is checked again here because the list can change between opening
                        // the dialog and pressing delete.
                        if (fragment.adapter.data.isEmpty()) {
                            Toast.makeText(fragment.requireActivity(), "已全部删除", Toast.LENGTH_SHORT).show()
                            return
                        }
                        fragment.showLoading()
                        // Builds the id string: selected codes A1 and B2 append as "A1,B2," and
                        // the trailing comma is then removed to give "A1,B2". An empty selection
                        // leaves the buffer empty, so deleteCharAt is skipped.
                        val codeNoBuffer = StringBuffer()
                        for (item in fragment.getSelectedItemsList()) {
                            codeNoBuffer.append(item.qrCodeNo)
                            codeNoBuffer.append(",")
                        }
                        if (codeNoBuffer.isNotEmpty()) {
                            codeNoBuffer.deleteCharAt(codeNoBuffer.length - 1)
                        }
                        RxHttp.postForm("/api/barcode/deleteQrCodeList")
                            .add("qrCodeNo", codeNoBuffer.toString())
                            .add("userId", UserManager.getInstance().userId)
                            .asParser(object : SimpleParser<BaseModel<Any>>() {})
                            .to(RxLife.toMain(fragment))
                            .subscribe({ model: BaseModel<Any> ->
                                if (model.code == 200) {
                                    EventBus.getDefault().post(EventBusBean(10007, 2))
                                } else {
                                    fragment.hideLoading()
                                    fragment.showTip(
                                        fragment.requireView().findViewById(AppR.id.rv_list),
                                        "失败：" + model.msg
                                    )
                                }
                            }, { e: Throwable? ->
                                fragment.hideLoading()
                                fragment.showTip(
                                    fragment.requireView().findViewById(AppR.id.rv_list),
                                    "删除失败"
                                )
                            })
                        fragment.hideLoading()
                    }
                },
                rightBtnBgColor = AppR.drawable.icon_delete_red
            )
        }
    }
}
