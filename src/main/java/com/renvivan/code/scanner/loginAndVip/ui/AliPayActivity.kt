package com.renvivan.code.scanner.loginAndVip.ui

import android.content.Context
import android.content.Intent

/**
 * The web pay page for Alipay: the same order page and result question as WechatPayActivity.
 */
class AliPayActivity : WechatPayActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context, url: String): Intent {
            return Intent(context, AliPayActivity::class.java).putExtra("OrderUrl", url)
        }
    }
}
