package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel
import rxhttp.wrapper.parse.d_2

/**
 * Adds no members; it only fixes the type argument to BaseModel<Any>.
 */
class DeleteItemCallResponseParser : d_2<BaseModel<Any>>() {

}
