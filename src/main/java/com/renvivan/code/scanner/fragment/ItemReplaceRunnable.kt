/*
 * Swaps one row of the record fragment's adapter for a new item and redraws only that row.
 */
package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.OnlineQrHistItem
import kotlin.jvm.internal.Ref

class ItemReplaceRunnable(
    private val ref: Ref.IntRef,
    private val fragment: QrRecordFragment,
    private val item: OnlineQrHistItem
) : Runnable {
    override fun run() {
        // An index below zero skips the update entirely.
        if (ref.element > -1) {
            fragment.adapter.data[ref.element] = item
            fragment.adapter.notifyItemChanged(ref.element)
        }
    }
}
