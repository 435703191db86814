/*
 * Goods list item with title, content, image URL, an integer isImage flag and a selection state.
 */
package com.renvivan.code.scanner.entity

class GoodsInfoListModel(var goodsTitle:String = "",var goodsContent:String = "", var goodsImageUrl:String = ""
, var isImage:Int = 0, var isSelect:Boolean = false) {
}
