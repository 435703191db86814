/*
 * Declares a second SimpleParser subclass fixed to the QrCodeResultModel response type.
 */
package com.renvivan.code.scanner.model

import com.renvivan.code.scanner.entity.QrCodeResultModel
import rxhttp.wrapper.parse.SimpleParser

class UpdateQrParser : SimpleParser<QrCodeResultModel>()
