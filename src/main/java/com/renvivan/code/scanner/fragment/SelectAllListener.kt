/*
 * Toggles select-all on the record list and enters edit mode. After the click throttle and a
 * non-empty check, it flips the select-all button's selected state. It rebuilds the fragment's
 * selected-items collection to hold either every adapter item or none, and sets each item's
 * isSelect to match. It then switches the adapter into edit mode, disables pull-to-refresh and
 * shows the delete and cancel buttons. CancelSelectListener undoes these steps.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class SelectAllListener(private val button: View, private val interval: Long,private val fragment: LiveQrRecordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - getViewTag(button) > interval || button is Checkable) {
            //设置tag
            setViewTag(button, now)
        } else {
            return
        }

        // 全选点击处理

        val adapter = fragment.mAdapter
        if (adapter.data == null || adapter.data.isEmpty()) {
            fragment.showTip(fragment.requireView().findViewById(R.id.btn_all), "记录为空")
            return
        }
        // The button's selected state is the toggle itself. A first click selects all, and a
        // second click deselects all while the list stays in edit mode.
        fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected = !fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected
        // Cleared before addAll, so repeated select-all clicks never add the same items twice.
        fragment.getSelectedItems().clear()
        if (fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected) {
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "取消全选"
            fragment.getSelectedItems().addAll(adapter.data)
        } else {
            fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "全选"
            fragment.getSelectedItems().clear()
        }

        // 列表选择变化
        for (i in adapter.data) {
            i.isSelect = fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected
        }

        // 设置适配器编辑状态
        adapter.isEditMode = true

        // 禁止刷新
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false

        // 刷新删除按钮
        fragment.updateDeleteButton()


        //显示操作按钮
        fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).visibility = View.VISIBLE
        fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).visibility = View.VISIBLE

    }

}
