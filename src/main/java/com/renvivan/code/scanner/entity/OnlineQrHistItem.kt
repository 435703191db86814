/*
 * Mutable record of one online QR history entry, where every field except id and isSelect is
 * nullable and starts null.
 */
package com.renvivan.code.scanner.entity

class OnlineQrHistItem {
    var createTime: String? = null
    var id: Long = 0
    var isDynamicQrCode: Int? = null
    var lookCount: String? = null
    var qrCodeContent: String? = null
    var qrCodeLookUrl: String? = null
    var qrCodeName: String? = null
    var qrCodeImage: String? = null
    var qrCodeNo: String? = null
    var qrCodeType: Int? = null
    var status: String? = null
    var userId: Int? = null
    /**
     * Selection flag, false by default, and never null.
     */
    var isSelect:Boolean = false
}
