/*
 * Replaces one adapter row with a new record and refreshes only that row, using the index held in
 * a shared IntRef.
 */
package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.OnlineQrHistItem

import kotlin.jvm.internal.Ref

class UpdateItemRunnable(
    private val ref: Ref.IntRef,
    private val fragment: LiveQrRecordFragment,
    private val item: OnlineQrHistItem
) : Runnable {
    override fun run() {
        // -1 or below means no row; e.g. 3 replaces the fourth row.
        if (ref.element <= -1) return
        fragment.mAdapter.data[ref.element] = item
        fragment.mAdapter.notifyItemChanged(ref.element)
    }
}
