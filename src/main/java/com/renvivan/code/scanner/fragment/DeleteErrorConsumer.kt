/*
 * Handles a failed delete request by clearing the loading state and showing a failure tip over the
 * list.
 */
package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.R
import io.reactivex.rxjava3.functions.Consumer

internal class DeleteErrorConsumer<T>(private val fragment: LiveQrRecordFragment) : Consumer<T> {
    fun onDeleteError(throwable: Throwable) {
        fragment.hideLoading()
        fragment.showTip(fragment.requireView().findViewById(R.id.rv_list), "删除失败")
    }

    override fun accept(t: T) {
        // Passed as the onError consumer, so t arrives as a Throwable.
        this.onDeleteError(t as Throwable)
    }

}
