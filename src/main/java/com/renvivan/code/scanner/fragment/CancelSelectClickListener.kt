/*
 * Ends the record list's multi-select edit mode when the cancel button is clicked. It resets the
 * select-all button, hides the delete and cancel buttons, unselects every adapter item, empties
 * the fragment's selected list and turns pull-to-refresh back on, undoing what
 * SelectAllClickListener sets up.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class CancelSelectClickListener(
        private val target: View,
        private val interval: Long,
        private val fragment: QrRecordFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        val time = System.currentTimeMillis()
        //如果本次点击事件和上次点击事件之间的时间大于间隔才执行 || target为Checkable控件
        if ((time - target.getViewTag()) > interval || target is Checkable) {
            target.setViewTag(time)
            //取消
            target as QMUIAlphaTextView
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected = false
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "全选"
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).visibility = View.GONE
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).visibility = View.GONE

            //  取消所有条目的选中状态
            if (!fragment.adapter.data.isNullOrEmpty()) {
                fragment.adapter.data.forEach {
                    it.isSelect = false
                }
            }
            //清空选中列表
            fragment.getSelectedItemsList().clear()
            //adapter退出编辑模式
            fragment.adapter.setEditMode(false)
            fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
        }
    }
}
