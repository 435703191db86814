/*
 * Stores a Long on any View under one fixed tag key and reads it back; reading gives 0 when
 * nothing, or a non-Long, is stored there.
 */
package com.renvivan.code.scanner.util

import android.view.View

fun <T : View> T.setViewTag(tag: Long) {
    this.setTag(1766613352, tag)
}

fun <T : View> T.getViewTag(): Long {
    return if (this.getTag(1766613352) is Long) this.getTag(1766613352) as Long else 0
}

@JvmName("getViewTagOf")
fun getViewTag(view: View): Long = view.getViewTag()

@JvmName("setViewTagOf")
fun setViewTag(view: View, tag: Long) = view.setViewTag(tag)
