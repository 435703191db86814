package com.renvivan.code.scanner.util

/**
 * The goods key (vipType) of a VIP goods name, as api/updateVip takes it: "0" permanent, "1" a
 * year, "2" a month.
 */
object VipTypeCodec {
    @JvmStatic
    fun getVipTypeCode(name: String): String {
        return when (name) {
            "永久会员" -> "0"
            "年度会员" -> "1"
            else -> "2"
        }
    }
}
