/*
 * Starts deletion of the selected records from the delete button. After the same time throttle the
 * other buttons use, it stops with a tip anchored on the select-all button when the adapter holds
 * no data or nothing is selected. Otherwise it opens a confirmation dialog whose right button
 * hands control to DeleteConfirmListener, which sends the request.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog

class DeleteClickListener(private val button: View, private val interval: Long,private val fragment: LiveQrRecordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - getViewTag(button) > interval || button is Checkable) {
            //设置tag
            setViewTag(button, now)
        } else {
            return
        }
        // 删除点击事件

        val adapter = fragment.mAdapter
        if (adapter.data == null || adapter.data.isEmpty()) {
            fragment.showTip(fragment.requireView().findViewById(R.id.btn_all), "数据为空")
            return
        }
        // Checked only after the data check, so an empty list shows the empty-data tip rather than
        // the nothing-selected one.
        if (fragment.getSelectedItems() == null || fragment.getSelectedItems().isEmpty()) {
            fragment.showTip(fragment.requireView().findViewById(R.id.btn_all), "请先选择要删除的记录")
            return
        }

        // 弹出删除确认对话框
        CommonTipsDialog.showDialog(fragment.requireContext(), content = "确定删除所有选中记录吗？", rightText = "删除", rightTextColor = R.color.white, listener = DeleteConfirmListener(fragment), rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8)
    }

}
