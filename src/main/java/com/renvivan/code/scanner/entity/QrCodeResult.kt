/*
 * An immutable QR code record with no nullable fields; unlike OnlineQrHistItem, lookCount and
 * status are Int, not String.
 */
package com.renvivan.code.scanner.entity

data class QrCodeResult(
    val appid: String,
    val createTime: String,
    val id: Int,
    val isDynamicQrCode: Int,
    val lookCount: Int,
    val qrCodeContent: String,
    val qrCodeLookUrl: String,
    val qrCodeName: String,
    val qrCodeNo: String,
    val qrCodeType: Int,
    val status: Int,
    val userId: Int
)
