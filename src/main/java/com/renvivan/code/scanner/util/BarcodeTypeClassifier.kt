/*
 * Maps a ZXing barcode format to a numeric group: 0 for the listed 2D formats such as QR_CODE, 1
 * for the listed linear formats, and 3 for every other format or null.
 */
package com.renvivan.code.scanner.util

import com.google.zxing.BarcodeFormat

object BarcodeTypeClassifier {
    fun getBarcodeType(format: BarcodeFormat?): Int {
        return when (format) {
            BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE -> 0
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.CODABAR -> 1
            else -> 3
        }
    }
}
