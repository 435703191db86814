/*
 * Pairs a list of H5Model entries with an integer code and a message.
 */
package com.renvivan.code.scanner.entity

import java.util.ArrayList

data class H5BaseModel(
    val code: Int,
    val data: ArrayList<H5Model>,
    val msg: String
)
