/*
 * Mutable rule entry with id and title; content and desc default empty, drawableId -1.
 */
package com.renvivan.code.scanner.entity

class ImportRulesModel(
    var id: Int,
    var title: String,

    var content: String = "",
    var drawableId: Int = -1,
    var desc: String = ""
)
