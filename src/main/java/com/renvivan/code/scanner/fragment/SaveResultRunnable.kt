/*
 * Reports a save outcome on the UI thread. It hides loading, then shows a failure tip when path is
 * empty or a success tip naming the app's directory otherwise.
 */
package com.renvivan.code.scanner.fragment

import android.text.TextUtils
import com.renvivan.code.scanner.R

class SaveResultRunnable(private val path: String,private val fragment: LiveQrRecordFragment) : Runnable {
    override fun run() {
        // Stops once the fragment's view is gone, because the tips need requireView().
        if (fragment.view == null) return
        if (TextUtils.isEmpty(path)) {
            fragment.hideLoading()
            fragment.showTip(fragment.requireView().findViewById(R.id.rv_list), "保存失败")
        } else {
            fragment.hideLoading()
            fragment.showTip(fragment.requireView().findViewById(R.id.rv_list), "保存成功，请到" + fragment.getText(R.string.app_name) + "目录查看")
        }
    }

}
