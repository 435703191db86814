/*
 * Batch response whose code starts at -1, with empty msg and data.
 */
package com.renvivan.code.scanner.entity

class BatchGenerateBarcodeResp {
    var code:Int = -1
    var msg:String = ""

    val data:String = ""
}
