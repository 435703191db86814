/*
 * File entry where every detail is nullable; the path-only constructor sets nothing else, so
 * select stays false.
 */
package com.renvivan.code.scanner.entity

class FileItem {
    var path: String? = null
    var opskey: String? = null
    var time: Long? = null
    var type: Int? = null
    var duration: Long? = null
    var name: String? = null
    var size: Long? = null
    var select = false

    constructor(path: String?) {
        this.path = path
    }

    constructor()
}
