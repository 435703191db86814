/*
 * LitePal-backed record for a batch of barcodes; extending LitePalSupport lets each instance be
 * saved, with each var stored as a column.
 */
package com.renvivan.code.scanner.entity

import org.litepal.crud.LitePalSupport

class BatchGenerateBarcodeModel:LitePalSupport() {
    var id: Long = 0

    var name: String = ""

    var barcodeString: String = ""

    var fontsize = 0

    var type: String = ""

    var dpi: String = ""

    var scale: String = ""

    var height: String = ""

    var pdfOssPath: String = ""

    var pdfLocalPath: String = ""

    /**
     * codeType starts at 1 here, while GenerateBarcodeModel starts its codeType at 0.
     */
    var codeType = 1

    var time: Long = 0

    var isSelect:Boolean = false

}
