/*
 * Holds the payment settings. Both pay method fields default to PAY_METHOD_BOTH, and the companion
 * constants name the three method codes.
 */
package com.renvivan.code.scanner.entity

class SwitchSetData {
    var payReferer: String = "" // 来源
    var payMethod: Int = PAY_METHOD_BOTH
    var wxPayMethod: Int = PAY_METHOD_BOTH
    var if_need_vip: Boolean = false

    companion object {
        const val PAY_METHOD_BOTH = 1
        const val PAY_METHOD_WECHAT = 2
        const val PAY_METHOD_ALIPAY = 3
    }
}
