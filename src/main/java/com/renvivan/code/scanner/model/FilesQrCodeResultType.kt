/*
 * Named RxHttp parser type that turns a reply body into a QrCodeResultModel.
 */
package com.renvivan.code.scanner.model

import com.renvivan.code.scanner.entity.QrCodeResultModel

import rxhttp.wrapper.parse.SimpleParser

class FilesQrCodeResultType : SimpleParser<QrCodeResultModel>() {
}
