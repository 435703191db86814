/*
 * Shows one of several policy or agreement pages in a web view, chosen by an integer "type" passed
 * through start. Types 0 and 3 ask the server for a page path and load it under base_url, falling
 * back to a bundled asset page when the request fails or returns a non-200 code. All other types
 * load bundled assets directly. When a page finishes loading, injectPageData calls JavaScript
 * functions on it to fill in device, app and channel details. The loadFailed flag links the
 * request outcome to the page-finished listener, and back presses step through web history before
 * closing the screen.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.AdSdkHelper
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.loginAndVip.model.ChannelIdConfig
import com.renvivan.code.scanner.loginAndVip.model.PolicyInfoModel
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PrivacyActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes start a no-op.
            context ?: return
            context.startActivity<PrivacyActivity>(
                "type" to type
            )
        }

    }

    /**
     * Read from the intent extra in init; a missing extra gives 0, which selects the
     * server-fetched privacy policy.
     */
    private var type = 0

    /**
     * Set only by requestPolicyInfo when the server page cannot be used, so the finish listener
     * can tell that the bundled fallback page is showing.
     */
    private var loadFailed = false

    override fun getLayoutId() = R.layout.activity_privacy

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        type = intent.getIntExtra("type", 0)

        webView.settings.defaultTextEncodingName = "UTF-8"

        // For type 0, a server page is left as is and only the fallback asset gets data injected.
        // Every other type, including 3, injects after each page finishes loading, whether it is a
        // server page or an asset.
        webView.setOnPageFinishedListener {
            if (type == 0) {
                if (loadFailed) {
                    injectPageData()
                }
            } else {
                injectPageData()
            }
        }

        // Consumes the back key-down only when web history exists. Returning false lets the
        // activity handle the key.
        webView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        // Types 0 and 3 go through the network, and 2 and 4 to 7 load fixed assets. Any other
        // value, such as 1, shows the user agreement.
        when (type) {
            0 -> {
                topBar.setTitle("隐私政策")
                requestPolicyInfo()
            }
            2 -> {
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            3 -> {
                topBar.setTitle("第三方信息共享清单")
                requestPolicyInfo()
            }
            4 -> {
                topBar.setTitle("用户资料信息")
                webView.loadUrl("file:///android_asset/policy_user_info.html")
            }
            5 -> {
                topBar.setTitle("用户身份信息")
                webView.loadUrl("file:///android_asset/policy_user_id_card_info.html")
            }
            6 -> {
                topBar.setTitle("用户服务内容信息")
                webView.loadUrl("file:///android_asset/policy_user_service_info.html")
            }
            7 -> {
                topBar.setTitle("设备信息")
                webView.loadUrl("file:///android_asset/policy_user_device_info.html")
            }
            else -> {
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    private fun injectPageData() {
        // Each call assumes the loaded page defines the named function. The result callbacks are
        // empty, so any returned values are ignored.
        webView.evaluateJavascript("setOSVersion('${Build.VERSION.RELEASE}')") {

        }
        webView.evaluateJavascript("setAppVersion('2.7.1')") {

        }
        webView.evaluateJavascript("setPhoneModel('${Build.MODEL}')") {}
        webView.evaluateJavascript("setPhoneBrand('${Build.BRAND}')") {}
        webView.evaluateJavascript("setSDKVersion('${Build.VERSION.SDK_INT}')") {}
        webView.evaluateJavascript("setCompany('${getString(R.string.company)}')") {}
        webView.evaluateJavascript("textModify('${getString(R.string.app_name)}')") {}
        webView.evaluateJavascript(
            "setVipContent('批量生成、快速保存图片、个性化设置、商品识别、商品识别保存、音频时长、视频时长、" +
                    "图片无限制、活码制作、活码编辑、查看分享人数、文件无限制、无广告打扰等')"
        ) {}
        // The advertising notice paragraph is added only when AdSdkHelper reports a special
        // channel.
        val opNotice = AdSdkHelper.isSpecialChannel()
        if (opNotice) {
            webView.evaluateJavascript("setNotice('6.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。" +
                    "若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好" +
                    "相关度降低')") {}
        }
        // The contact line is added only when the channel string resource equals this one channel
        // name.
        if ("xiaomi" == getString(R.string.channel)) {
            webView.evaluateJavascript("setQQ('或者添加QQ：123456789与我们取得联系。')") {}
        }
    }

    private class PolicyInfoParser : SimpleParser<PolicyInfoModel>()

    /**
     * Mirrors the key listener, so the toolbar back button also walks web history first.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun requestPolicyInfo() {
        showLoading("加载中...")
        // Type 3 requests the SDK list endpoint and type 0 requests the policy endpoint, and both
        // replies are parsed into PolicyInfoModel.
        RxHttp.postForm(if (type == 3) "api/getPrivateSdkInfo" else "api/getPolicyInfo")
            .add("umengid", "com.renvivan.code.scanner")
            .add("channelId", ChannelIdConfig.getValue())
            .asParser(PolicyInfoParser())
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                System.out.println("onNext: $it")
                // On code 200 the URL is base_url + "m/" + pageUrl; for example, a pageUrl of
                // "p.html" loads base_url followed by "m/p.html".
                if (it.code == 200) {
                    webView.loadUrl(getString(R.string.base_url) + "m/${it.obj.pageUrl}")
                } else {
                    // The flag is set before the fallback load starts, so the finish listener
                    // already sees it when the asset page completes.
                    loadFailed = true
                    loadFallbackPage()
                }
            }, {
                hideLoading()
                loadFailed = true
                it.printStackTrace()
                System.out.println("onError: $Unit")
                loadFallbackPage()
            })
    }

    /**
     * The asset choice mirrors the endpoint choice in requestPolicyInfo: the SDK list for type 3
     * and the privacy policy otherwise.
     */
    private fun loadFallbackPage() {
        if (type == 3) {
            webView.loadUrl("file:///android_asset/policy_sdk_list.html")
        } else {
            webView.loadUrl("file:///android_asset/privacy_policy.html")
        }
    }

}
