/*
 * Parses an RxHttp response into a BaseModel with an untyped payload.
 */
package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel
import rxhttp.wrapper.parse.SimpleParser

class ActionResultParser : SimpleParser<BaseModel<Any>>() {}
