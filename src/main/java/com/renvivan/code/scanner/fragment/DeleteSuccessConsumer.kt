/*
 * Handles a parsed delete response. Code 200 posts an EventBus notification, while any other code
 * clears the loading state and shows the server's msg in a tip.
 */
package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.BaseModel
import com.renvivan.code.scanner.entity.event.EventBusBean
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal class DeleteSuccessConsumer<T>(private val fragment: LiveQrRecordFragment) : Consumer<T> {
    fun onDeleteResult(t: BaseModel<Any>) {
        if (t.code == 200) {
            // 删除成功后发送通知事件
            val eventBusBean = EventBusBean(10007, 2)
            EventBus.getDefault().post(eventBusBean)
        } else {
            fragment.hideLoading()
            fragment.showTip(fragment.requireView().findViewById(R.id.rv_list), "失败：" + t.msg)
        }
    }

    override fun accept(t: T) {
        // Passed as the success consumer of a DeleteResultParser stream, so t is a BaseModel.
        this.onDeleteResult(t as BaseModel<Any>)
    }

}
