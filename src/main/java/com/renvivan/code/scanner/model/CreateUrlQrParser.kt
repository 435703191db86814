/*
 * Declares the parser that createUrlQrRequest hands to await() to read QrCodeResultModel
 * responses.
 */
package com.renvivan.code.scanner.model

import com.renvivan.code.scanner.entity.QrCodeResultModel
import rxhttp.wrapper.parse.SimpleParser

/**
 * Typed to QrCodeResultModel, so await() returns that model with code, msg and data.
 */
class CreateUrlQrParser : SimpleParser<QrCodeResultModel>()
