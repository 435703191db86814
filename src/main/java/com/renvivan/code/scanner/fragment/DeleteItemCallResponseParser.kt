/*
 * Named subclass that fixes the parser's result type to BaseModel<Any>.
 */
package com.renvivan.code.scanner.fragment

import com.renvivan.code.scanner.entity.BaseModel
import rxhttp.wrapper.parse.SimpleParser

class DeleteItemCallResponseParser : SimpleParser<BaseModel<Any>>() {

}
