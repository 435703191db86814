/*
 * Pairs a path string with a Typeface, and as a plain class it compares by identity.
 */
package com.renvivan.code.scanner.entity

import android.graphics.Typeface

class TypefaceModel(val path: String, val typeface: Typeface)
