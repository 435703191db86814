/*
 * Mutable holder for a QR type string, text content and an optional file list.
 */
package com.renvivan.code.scanner.entity

class QrContentModel {
    var qrCodeType: String? = null
    var content: String? = null
    var files: List<FileItem>? = null
}
