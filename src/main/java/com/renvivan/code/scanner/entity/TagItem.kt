/*
 * Holds an immutable tag name with its position, and equality compares both values.
 */
package com.renvivan.code.scanner.entity

data class TagItem(val name: String, val position: Int)
