/*
 * Toggles select-all on the record list and puts the adapter into edit mode. Each click flips the
 * select-all button, rebuilds the fragment's selected list from the adapter data and marks every
 * item to match. It then disables pull-to-refresh and shows the delete and cancel buttons;
 * CancelSelectClickListener reverses these steps.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class SelectAllClickListener(
    private val target: View,
    private val interval: Long,
    private val fragment: QrRecordFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val time = System.currentTimeMillis()
        //如果本次点击事件和上次点击事件之间的时间大于间隔才执行 || target为Checkable控件
        if ((time - target.getViewTag()) > interval || target is Checkable) {
            target.setViewTag(time)
            //全选
            target as QMUIAlphaTextView
            if (fragment.adapter.data.isNullOrEmpty()) {
                fragment.showTip(fragment.requireView().findViewById(R.id.btn_all), "记录为空")
                return
            }
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).apply {
                // With three records, the first click selects all and fills the list with three
                // items. A second click empties the list and unselects them, but edit mode and the
                // delete and cancel buttons stay.
                this.isSelected = !isSelected
            }
            fragment.getSelectedItemsList().clear()
            if (fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected) {
                fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "取消全选"
                //全选内容信息记入选中集合
                fragment.getSelectedItemsList().addAll(fragment.adapter.data)
            } else {
                fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "全选"
                //清空选中列表
                fragment.getSelectedItemsList().clear()
            }
            //设置列表中的项选中状态
            fragment.adapter.data.forEach {
                it.isSelect = fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected
            }
            //adapter进入编辑模式
            fragment.adapter.setEditMode(true)
            // Pull-to-refresh stays off until the cancel button re-enables it.
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
            //更新删除按钮
            fragment.updateDeleteButtonText()
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).visibility = View.VISIBLE
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).visibility = View.VISIBLE
        }
    }
}
