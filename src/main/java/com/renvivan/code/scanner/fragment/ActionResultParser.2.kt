package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel

import rxhttp.wrapper.parse.d_2

/**
 * Reads the response as BaseModel; callers use only code and msg.
 */
class ActionResultParser : d_2<BaseModel<Any>>()
