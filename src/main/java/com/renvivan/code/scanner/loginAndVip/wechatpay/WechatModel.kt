package com.renvivan.code.scanner.loginAndVip.wechatpay

/**
 * One WeChat pay order: the app's order number, the amount in fen, the goods text, the package
 * and the address the pay service notifies.
 */
data class WechatModel(
    val orderNo: String,
    val totalFen: String,
    val body: String,
    val pkg: String,
    val notifyUrl: String
)
