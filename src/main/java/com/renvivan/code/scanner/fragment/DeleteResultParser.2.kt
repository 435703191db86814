package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel

import rxhttp.wrapper.parse.d_2

/**
 * Reads the delete response as BaseModel; callers use only code and msg.
 */
class DeleteResultParser :
    d_2<BaseModel<Any>>() {
}
