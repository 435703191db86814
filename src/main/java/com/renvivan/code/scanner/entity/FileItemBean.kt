/*
 * Serializable file record with type constants and two display helpers: modifiedTime in
 * milliseconds shown as "yyyy-MM-dd HH:mm", and size scaled to a unit.
 */
package com.renvivan.code.scanner.entity

import com.renvivan.code.scanner.util.TimeUtils

import java.io.Serializable
import java.util.Date
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

class FileItemBean (var name: String, var path: String, var size: Long, var fileType: Int = TYPE_TXT, var modifiedTime: Long):Serializable {

    companion object {
        const val TYPE_TXT = 1
        const val TYPE_WORD = 2
        const val TYPE_EXCEL = 3
    }
    fun formattedDate(): String {
        val date = TimeUtils.formatDate(Date(modifiedTime), "yyyy-MM-dd HH:mm")
        return date
    }

    fun formattedSize(): String {


        // Zero or negative sizes return early, because log10 needs a positive value.
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is the whole number of powers of 1024 in size; for example, 1536 gives 1, which
        // selects KB.
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        // 1536 / 1024 = 1.5, formatted with at most one decimal as "1.5 KB".
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
    }
}
