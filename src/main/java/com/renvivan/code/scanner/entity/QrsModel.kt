/*
 * Serializable QR styling: content, colour defaulting to black, logo path, and logo type
 * defaulting to 1.
 */
package com.renvivan.code.scanner.entity

import android.graphics.Color
import java.io.Serializable

class QrsModel(var qrContent: String = "",
               var qrColor:Int = Color.BLACK,
               var qrLogoLocalPath:String = "",
               var qrLogoType:Int = 1) : Serializable
