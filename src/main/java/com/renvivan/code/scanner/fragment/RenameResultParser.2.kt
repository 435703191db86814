package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel
import rxhttp.wrapper.parse.SimpleParser

/**
 * Parses the rename reply into BaseModel; callers read code and msg.
 */
class RenameResultParser : SimpleParser<BaseModel<Any>>()
