/*
 * Runs the wrapped action on a click only when more than interval milliseconds have passed since
 * the last accepted click, using a timestamp kept in the view's tag; Checkable views always pass.
 */
package com.renvivan.code.scanner.activity

import android.view.View
import android.widget.Checkable
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class ClickThrottleListener<T : View>(private val view: T, private val interval: Long, private val action: (T) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
//判断当前时间与view里面保存的时间差是否大于间隔时间
        val currentTime = System.currentTimeMillis();
        if (currentTime - view.getViewTag() > interval || view is Checkable) {
//处理点击事件，由外面设置监听view的click
            view.setViewTag(currentTime);
            action(view)
        }
    }
}
