/*
 * Update response holding code, msg and an AppUpdateModel that starts with default values.
 */
package com.renvivan.code.scanner.entity

class AppUpdateResp {
    var code:Int = 0
    var msg:String = ""
    var obj:AppUpdateModel = AppUpdateModel()
}
