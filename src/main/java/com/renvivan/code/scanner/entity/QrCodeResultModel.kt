/*
 * Wraps a single QrCodeResult with an integer code and a message.
 */
package com.renvivan.code.scanner.entity

data class QrCodeResultModel(
    val code: Int,
    val `data`: QrCodeResult,
    val msg: String
)
