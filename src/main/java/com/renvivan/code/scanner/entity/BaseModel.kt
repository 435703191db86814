package com.renvivan.code.scanner.entity

/**
 * The backend's plain answer: code 200 is success, msg says why otherwise. T is the type of the
 * answer's data.
 */
class BaseModel<T> {
    var code: Int = 0
    var msg: String? = null
}
