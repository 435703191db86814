/*
 * Barcode generation response; status starts at -1.
 */
package com.renvivan.code.scanner.entity

import com.google.gson.annotations.JsonAdapter

class GenerateBarcodeResp {
    var status:Int = -1
    var msg:String = ""

    /**
     * Parsing goes through GenerateResultTypeAdapter, so an empty-string result becomes a blank
     * model.
     */
    @JsonAdapter(GenerateResultTypeAdapter::class)
    val result: GenerateBarcodeModel = GenerateBarcodeModel()

}
