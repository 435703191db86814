/*
 * Leaves the list's selection mode. After a click passes the time throttle, it resets the
 * select-all button's selected state and label, hides the delete and cancel buttons, clears every
 * item's isSelect flag and the fragment's selected-items collection, turns off the adapter's edit
 * mode, and re-enables pull-to-refresh.
 */
package com.renvivan.code.scanner.fragment

import android.view.View
import android.widget.Checkable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class CancelSelectListener(private val button: View, private val interval: Long,private val fragment: LiveQrRecordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Throttle: with interval 500 and a stored stamp of 1000, a click at 1300 is dropped,
        // while one at 1600 runs and stores 1600. Checkable buttons always pass.
        if (now - getViewTag(button) > interval || button is Checkable) {
            //设置tag
            setViewTag(button, now)
        } else {
            return
        }

        // 取消选择点击处理

        fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).isSelected = false
        fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_all).text = "全选"

        // 隐藏操作按钮
        fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_del).visibility = View.GONE
        fragment.requireView().findViewById<QMUIAlphaTextView>(R.id.btn_cancel).visibility = View.GONE

        // 取消列表全部选择
        val adapter = fragment.mAdapter
        if (adapter.data != null && !adapter.data.isEmpty()) {
            for (i in adapter.data) {
                i.isSelect = false
            }
        }
        fragment.getSelectedItems().clear()

        // 不再编辑状态，恢复正常操作
        adapter.isEditMode = false

        // 恢复刷新
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
    }

}
