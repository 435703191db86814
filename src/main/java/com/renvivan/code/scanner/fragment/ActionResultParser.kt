package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel
import rxhttp.wrapper.parse.d_2

/**
 * Same parse target as DeleteResultParser: BaseModel<Any>.
 */
class ActionResultParser : d_2<BaseModel<Any>>() {}
