package com.renvivan.code.scanner.helper

/**
 * The name shown for a VIP type (the goods key of api/updateVip): "0" permanent, "1" a year,
 * "2" a month.
 */
object VipTypeNames {
    @JvmStatic
    fun nameOf(code: String): String {
        return when (code) {
            "0" -> "永久会员"
            "1" -> "年度会员"
            "2" -> "月度会员"
            else -> "会员"
        }
    }
}
