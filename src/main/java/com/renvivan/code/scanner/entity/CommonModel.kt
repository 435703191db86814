/*
 * General-purpose Serializable item holding id, title, content, drawable id and a selection flag.
 */
package com.renvivan.code.scanner.entity

import java.io.Serializable

//常用but也满足多用型实体类
class CommonModel(
    var id: Int,
    var title: String,/*标题*/
    var content:String = "",/*内容*/
    var drawableId: Int = -1,
    var isSelect: Boolean = false
): Serializable{
    /**
     * The no-argument form gives id 0, an empty title and drawableId -1.
     */
    constructor(): this(0,"")
}
