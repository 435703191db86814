/*
 * Wraps a settings response, with a code, a message and a SwitchSetData payload that defaults to
 * empty settings.
 */
package com.renvivan.code.scanner.entity

class SwitchSetModel {
    var code: Int = 0
    var msg: String = ""
    var data: SwitchSetData = SwitchSetData()
}
