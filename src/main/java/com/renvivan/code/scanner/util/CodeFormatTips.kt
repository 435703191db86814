/*
 * Returns the input hint for a barcode format name. Names are matched exactly and
 * case-sensitively, the three CODE formats share one hint, and unknown names get a fixed warning
 * text.
 */
package com.renvivan.code.scanner.util

object CodeFormatTips {
    fun getCodeFormatTip(codeFormat: String): String {
        val defaultTip = "支持数字、字母及部分符号"
        return when (codeFormat) {
            "CODE128" -> defaultTip
            "CODE39" -> defaultTip
            "CODE93" -> defaultTip
            "EAN13" -> "仅支持13位数字，最后一位无需输入"
            "EAN8" -> "仅支持8位数字,最后一位无需输入"
            "GS1128" -> "支持数字、字母及GS1系统定义的特殊字符"
            "I25" -> "仅支持数字"
            "CODE11" -> "支持数字和短横线(-)"
            "ISBN" -> "仅支持数字和短横线(-)"
            else -> "未知，请检查条码类型"
        }
    }
}
