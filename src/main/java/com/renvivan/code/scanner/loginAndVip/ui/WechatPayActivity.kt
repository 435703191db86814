package com.renvivan.code.scanner.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import kotlinx.android.synthetic.main.activity_wechat_pay.*

@SuppressLint("all")
open class WechatPayActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun newIntent(context: Context, url: String): Intent {
            // The URL is stored under the OrderUrl key, which init reads back.
            return Intent(context, WechatPayActivity::class.java).putExtra("OrderUrl", url)
        }
    }

    private var payLaunched = false

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_pay
    }

    private fun showPayResultDialog() {
        val mDialog = Dialog(mContext, R.style.trans_dialog)
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setContentView(R.layout.dialog_pay_result)

        // Both dialog buttons share this action, so either one returns RESULT_OK to the caller.
        val utilizationBtn: () -> Unit = {
            mDialog.dismiss()
            setResult(Activity.RESULT_OK)
            finish()
        }

        mDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_unpaid).setOnClickListener {
            utilizationBtn()
        }
        mDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_paid).setOnClickListener {
            utilizationBtn()
        }

        mDialog.show()
    }

    private fun launchWeixinPay(url: String) {
        try {
            Intent(Intent.ACTION_VIEW).let {
                it.data = Uri.parse(url)
                mContext.startActivity(it)
                // Set only after startActivity returns without throwing, so a failed launch never
                // leads to the result dialog.
                payLaunched = true
            }
        } catch (e: Exception) {
            // An exception here, such as no app handling the URI, shows an error tip and leaves
            // payLaunched unchanged.
            e.printStackTrace()
            showErrorTip(topBar, "请先安装微信，再发起支付")
        }
    }

    override fun init() {
        val orderUrl = intent.getStringExtra("OrderUrl")
        if (orderUrl.isNullOrEmpty()) {
            finish()
            return
        }
        topBar.setTitle("确认订单")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.javaScriptCanOpenWindowsAutomatically = true

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    hideLoading()
                }
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any certificate error cancels the load instead of proceeding.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                val url: String = request.url.toString()
                if (url.startsWith("weixin://")) {
                    //"weixin://"微信还没处理，这里要拉起微信APP
                    launchWeixinPay(url)
                } else {
                    //添加请求头，请求渠道
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Referer"] = "https://www.merchant.example/"
                    webView.loadUrl(url, extraHeaders)
                }
                // Returning true stops the WebView's own load in both branches, and the non-weixin
                // branch navigates through loadUrl with the header.
                return true
            }
        }
        setupWebCookies()

        val loadUrl = "orderUrl=$orderUrl"
        println(loadUrl)

        // This first load carries no extra header; only later navigations that pass through
        // shouldOverrideUrlLoading get the Referer.
        webView.loadUrl(orderUrl)
    }

    private fun setupWebCookies() {
        CookieManager.getInstance().setAcceptCookie(true)
        // Third-party cookie acceptance is set per WebView, so it is applied to this instance.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    override fun onResume() {
        super.onResume()
        if (payLaunched) {
            // The flag is cleared before the dialog is shown, so a later resume does not open a
            // second dialog.
            payLaunched = false
            //如果因为支付跳转的页面关闭后,需要弹框提示去向
            showPayResultDialog()
        }
    }
}
