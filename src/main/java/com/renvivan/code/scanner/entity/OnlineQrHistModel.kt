/*
 * A page of history items with code, count and message; data starts empty, pageCount 0.
 */
package com.renvivan.code.scanner.entity

import java.util.ArrayList

class OnlineQrHistModel {
    var code: Int? = null
    var count: Int? = null
    var msg: String? = null
    var pageCount: Int = 0
    var data: ArrayList<OnlineQrHistItem> = arrayListOf()
}
