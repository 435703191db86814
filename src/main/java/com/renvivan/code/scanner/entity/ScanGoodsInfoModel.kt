/*
 * Stores one product's scan details both as a LitePal database record and as the Gson target for a
 * lookup result. Every field starts with a non-null default, mostly empty strings, so a freshly
 * built instance stands for a result with no goods info. Sizes, weights and price are kept as
 * strings, not numbers.
 */
package com.renvivan.code.scanner.entity

import org.litepal.crud.LitePalSupport

class ScanGoodsInfoModel : LitePalSupport() {
    var id: Long = 0
    var isSelect: Boolean = false
    var codeType: Int = 0
    var dataFromType: Int = 0
    var time: Long = 0
    var barcode: String = ""
    var name: String = ""
    var ename: String = ""
    var unspsc: String = ""
    var brand: String = ""
    var type: String = ""
    var width: String = ""
    var height: String = ""
    var depth: String = ""
    var origincountry: String = ""
    var originplace: String = ""
    var assemblycountry: String = ""
    var barcodetype: String = ""
    var catena: String = ""
    var isbasicunit: String = ""
    var packagetype: String = ""
    var grossweight: String = ""
    var netweight: String = ""
    var description: String = ""
    var keyword: String = ""
    var pic: String = ""
    var price: String = ""
    var licensenum: String = ""
    var healthpermitnum: String = ""
    var netcontent: String = ""
    var company: String = ""
    var expirationdate: String = ""
    var localImg: String = ""
}
