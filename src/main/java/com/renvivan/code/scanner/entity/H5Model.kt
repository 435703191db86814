/*
 * Describes one template: its name, URL, image, QR type, status and use count.
 */
package com.renvivan.code.scanner.entity

data class H5Model(
    val appid: String,
    val createTime: String,
    val id: Int,
    val qrCodeType: Int,
    val status: Int,
    val templateImage: Any,
    val templateName: String,
    val templateUrl: String,
    val useCount: Int
)
