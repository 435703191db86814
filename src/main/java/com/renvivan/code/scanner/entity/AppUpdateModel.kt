/*
 * Plain holder of update fields; isRenew starts at 1 and strings start empty.
 */
package com.renvivan.code.scanner.entity

class AppUpdateModel {
    var isRenew:Int = 1
    var appName:String = ""
    var versionName:String = ""
    var apkUrl:String = ""
    var renewContent:String = ""
}
