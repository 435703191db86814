package com.renvivan.code.scanner.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView that tells its page-finished listener when a page has loaded (the policy pages).
 */
class NotifyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    fun setOnPageFinishedListener(listener: () -> Unit) {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                listener()
            }
        }
    }
}
