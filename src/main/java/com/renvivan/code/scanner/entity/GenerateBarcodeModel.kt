/*
 * LitePal-backed record for one generated barcode; extending LitePalSupport lets it be saved, and
 * GenerateBarcodeResp reuses it as its parsed result.
 */
package com.renvivan.code.scanner.entity

import org.litepal.crud.LitePalSupport

class GenerateBarcodeModel: LitePalSupport() {
    var id: Long = 0

    var barcodeString: String = ""

    var barcode: String = ""

    var type: String = ""

    var fontsize: String = ""

    var dpi: String = ""

    var scale: String = ""

    var height: String = ""

    var localImg: String = ""

    var dataFromType: Int = 0

    var codeType = 0

    var time: Long = 0

    var isSelect:Boolean = false
}
