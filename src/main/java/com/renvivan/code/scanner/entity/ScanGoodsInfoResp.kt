/*
 * Wraps a goods lookup response, where result passes through ResultTypeAdapter so that an
 * empty-string result becomes an empty model.
 */
package com.renvivan.code.scanner.entity

import com.google.gson.annotations.JsonAdapter

class ScanGoodsInfoResp {
    var status: Int = -1
    var msg: String = ""
    @JsonAdapter(ResultTypeAdapter::class)
    val result: ScanGoodsInfoModel = ScanGoodsInfoModel()
}
