package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel
import rxhttp.wrapper.parse.d_2

/**
 * Parses the delete response into BaseModel<Any>.
 */
class DeleteResultParser : d_2<BaseModel<Any>>() {}
