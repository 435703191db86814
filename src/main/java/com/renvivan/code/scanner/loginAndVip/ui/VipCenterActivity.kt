/*
 * Sells three VIP products, each matched by name to a fixed slot: 永久会员 to slot 1, 年度会员 to slot 2,
 * 月度会员 to slot 3. loadVipPrices fills the prices and pay-way flags, vipBtnClick tracks the chosen
 * product and way, and openVip starts payment. When the config enables in-app pay for the chosen
 * way, the WeChat or Alipay SDK is used, and its success leads to queryOrderAndUpdateVip, which
 * asks api/updateVip with timed retries. Otherwise a web order page opens through mTurnWechatPay,
 * and its RESULT_OK triggers a user refresh. A confirmed opening stores the user, sets
 * AppConfig.adHidden and finishes with RESULT_OK.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.base.AppConfig
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.loginAndVip.model.ApiModel
import com.renvivan.code.scanner.loginAndVip.model.User
import com.renvivan.code.scanner.loginAndVip.model.UserEvent
import com.renvivan.code.scanner.loginAndVip.model.UserRefreshEvent
import com.renvivan.code.scanner.loginAndVip.model.VipConfigModel
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatModel
import com.renvivan.code.scanner.loginAndVip.wechatpay.WechatPayTools
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.VipTypeCodec
import com.renvivan.code.scanner.util.pay.AliPayTask
import com.renvivan.code.scanner.util.pay.PaySigner
import kotlinx.android.synthetic.main.activity_vip.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class VipCenterActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity<VipCenterActivity>()
        }
    }

    //是否开通微信支付
    private var wechatPayEnabled: Int = 0

    //是否开通支付宝支付
    private var aliPayEnabled: Int = 0

    // 当前会员类型
    private lateinit var curVipType: String
    /**
     * Launches both web pay pages. A RESULT_OK from either shows loading and asks UserManager to
     * refresh the user; doUserRefreshEvent hides that loading.
     */
    private lateinit var mTurnWechatPay: ActivityResultLauncher<Intent>

    /**
     * Filled by loadVipPrices with the server's goods; exactly three are expected.
     */
    private val vipList = ArrayList<VipGoodsModel>()
    /**
     * Retries of api/updateVip still left for the current order; startWechatPay sets it to 3.
     */
    private var retryCount = 3
    /**
     * True while WeChat is the chosen way; loadVipPrices switches it to Alipay when only Alipay
     * stays visible.
     */
    private var useWechatPay = true

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun init() {
        QMUIStatusBarHelper.translucent(this)
        topBar.setBackgroundAlpha(0)
        val backButton = topBar.addLeftImageButton(R.drawable.ic_round_arrow_back, R.id.topbar_left_back)
        backButton.setColorFilter(Color.WHITE)
        backButton.setOnClickListener {
            finish()
        }
        // The permanent product is the starting choice, matching vipLayout1 being selected below.
        curVipType = "永久会员"
        vipLayout1.isSelected = true
        // Original prices are drawn struck through.
        originalPrice1.paintFlags = originalPrice1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice2.paintFlags = originalPrice2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice3.paintFlags = originalPrice3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mTurnWechatPay =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The web page reported success. The page stays open, and doUserEvent closes
                    // it once the refreshed user is VIP.
                    showLoading()
                    UserManager.getInstance().refreshUser()
                }
            }

        // Until this load succeeds, findSelectedPrice finds no product.
        loadVipPrices()
    }

    @SuppressLint("SetTextI18n")
    fun vipBtnClick(view: View) {
        if (view == payWechat) {
            useWechatPay = true
            payWechat.setImageResource(R.drawable.ic_wechat_checked)
            payAli.setImageResource(R.drawable.ic_alipay_unchecked)
        } else if (view == payAli) {
            useWechatPay = false
            payWechat.setImageResource(R.drawable.ic_wechat_unchecked)
            payAli.setImageResource(R.drawable.ic_alipay_checked)
        } else if (view == vipLayout1) {
            curVipType = "永久会员"
            openVip.text = "${price1.text}  开通VIP"
            vipLayout1.isSelected = true
            vipLayout2.isSelected = false
            vipLayout3.isSelected = false
            vipLayout1.setBackgroundResource(R.drawable.bg_vip_selected)
            vipLayout2.setBackgroundResource(R.drawable.bg_vip_normal)
            vipLayout3.setBackgroundResource(R.drawable.bg_vip_normal)
        } else if (view == vipLayout2) {
            curVipType = "年度会员"
            openVip.text = "${price2.text}  开通VIP"
            vipLayout1.isSelected = false
            vipLayout2.isSelected = true
            vipLayout3.isSelected = false
            // When slot 2 or 3 is chosen, slot 1 gets a silver background instead of the normal
            // one.
            vipLayout1.setBackgroundResource(R.drawable.bg_vip_silver)
            vipLayout2.setBackgroundResource(R.drawable.bg_vip_golden)
            vipLayout3.setBackgroundResource(R.drawable.bg_vip_normal)
        } else if (view == vipLayout3) {
            curVipType = "月度会员"
            openVip.text = "${price3.text}  开通VIP"
            vipLayout1.isSelected = false
            vipLayout2.isSelected = false
            vipLayout3.isSelected = true
            vipLayout1.setBackgroundResource(R.drawable.bg_vip_silver)
            vipLayout2.setBackgroundResource(R.drawable.bg_vip_normal)
            vipLayout3.setBackgroundResource(R.drawable.bg_vip_golden)
        } else if (view == openVip) {
            // A user who is already VIP gets a tip and no order.
            if (UserManager.getInstance().isVip()) {
                showTip(topBar, "您已经是会员了")
                return
            }
            val price = findSelectedPrice()
            if (price.isEmpty()) {
                showErrorTip(topBar, "会员数据加载失败")
            } else {
                // Each way goes through its SDK only when its config flag is 1; any other value
                // opens the web order page with the matching pay type.
                if (useWechatPay) {
                    if (wechatPayEnabled == 1) {
                        // WeChat takes fen, so a price of "30" becomes 3000.
                        startWechatPay(price.toInt() * 100)
                    } else {
                        launchPayPage(price, "wxpay")
                    }
                } else {
                    if (aliPayEnabled == 1) {
                        // Alipay takes whole yuan, so "30" stays 30.
                        startAlipayOrder(price.toInt())
                    } else {
                        launchPayPage(price, "alipay")
                    }
                }
            }
        } else if (view == buyNow) {
            // Opens PrivacyActivity page 2 instead of starting a payment.
            PrivacyActivity.start(this@VipCenterActivity, 2)
        }
    }

    private fun startWechatPay(totalAmount: Int) {
        val orderNo = buildOrderNo()
        if (TextUtils.isEmpty(orderNo)) {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        var wechatModel: WechatModel? = null
        // The subject is the chosen product's name, then the app name; a curVipType outside these
        // three names leaves the model null.
        when (curVipType) {
            "月度会员" -> {
                wechatModel = WechatModel(
                    orderNo,
                    totalAmount.toString(),
                    "${name3.text}-${getString(R.string.app_name)}",
                    packageName,
                    "https://www.baidu.com/"
                )
            }
            "年度会员" -> {
                wechatModel = WechatModel(
                    orderNo,
                    totalAmount.toString(),
                    "${name2.text}-${getString(R.string.app_name)}",
                    packageName,
                    "https://www.baidu.com/"
                )
            }
            "永久会员" -> {
                wechatModel = WechatModel(
                    orderNo,
                    totalAmount.toString(),
                    "${name1.text}-${getString(R.string.app_name)}",
                    packageName,
                    "https://www.baidu.com/"
                )
            }
        }
        // That null case shows a tip and closes the page.
        if (wechatModel == null) {
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        showLoading("正在支付，请稍后...")
        // Each WeChat payment starts with three retries for the order check.
        retryCount = 3
        // Places the order through WechatPayTools.wechatPayUnifyOrder; the callback moves to the
        // UI thread before touching views.
        WechatPayTools.wechatPayUnifyOrder(
            this,
            "YOUR_WECHAT_APP_ID",
            "YOUR_WECHAT_MCH_ID",
            "YOUR_WECHAT_API_KEY",
            wechatModel
        ) { errCode, errStr ->
            runOnUiThread {
                if (errCode == 0) {
                    // WeChat's success only starts the backend check; the user changes only in
                    // queryOrderAndUpdateVip.
                    queryOrderAndUpdateVip(orderNo)
                } else {
                    hideLoading()
                    showErrorTip(topBar, errStr)
                }
            }
        }
    }

    private fun startAlipayOrder(totalAmount: Int) {
        val orderNo = buildOrderNo()
        if (TextUtils.isEmpty(orderNo)) {
            finish()
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show()
            return
        }
        // This subject puts the app name first, the reverse of the WeChat and web subjects.
        var subject = getString(R.string.app_name)
        when (curVipType) {
            "永久会员" -> {
                subject = "${subject}-${name1.text}"
            }
            "年度会员" -> {
                subject = "${subject}-${name2.text}"
            }
            "月度会员" -> {
                subject = "${subject}-${name3.text}"
            }
        }
        // The order parameters in yuan go into a map. The order info is that map serialized, an
        // ampersand, then the result of PaySigner.getSign over the same map.
        val authInfoMap = PaySigner.buildOrderParamMap(
            "YOUR_ALIPAY_APP_ID",
            true, App.getInstance().packageName, totalAmount.toString(),
            subject, orderNo
        )
        // 订单参数加上签名
        val orderInfo = PaySigner.buildOrderParam(authInfoMap) + "&" +
                PaySigner.getSign(authInfoMap, "YOUR_ALIPAY_RSA2_PRIVATE_KEY", true)
        showLoading("正在支付，请稍后...")
        val builder = AliPayTask.Builder(this)
        builder.setOrderInfo(orderInfo)
        // 9000 counts as paid and starts the backend check; 6001 is a cancel and shows a plain
        // tip; any other status shows an error tip.
        builder.setPayCallback { resultStatus, memo, result ->
            if (resultStatus == "9000") {
                queryOrderAndUpdateVip(orderNo)
            } else {
                if (resultStatus == "6001") {
                    hideLoading()
                    showTip(topBar, "支付取消")
                } else {
                    hideLoading()
                    showErrorTip(topBar, "支付失败")
                }
            }
        }
        builder.setShowPayLoading(true)
        builder.pay()
    }

    private fun launchPayPage(money: String, payType: String) {
        var subject = getString(R.string.app_name)
        // Any curVipType other than the first two falls to slot 3's name.
        when (curVipType) {
            "永久会员" -> {
                subject = "${name1.text}-${subject}"
            }
            "年度会员" -> {
                subject = "${name2.text}-${subject}"
            }
            else -> {
                subject = "${name3.text}-${subject}"
            }
        }
        val user = UserManager.getInstance().getUser()
        // The web order page gets a fresh order number, the amount in yuan, the subject as both
        // name and remark, the code from VipTypeCodec for the product, the user's name and id, and
        // the pay type.
        val url = "${getString(R.string.base_url)}m/orderApi/view?code=${buildOrderNo()}&amount=${money}&name=${subject}&remark=${subject}&appid=YOUR_APP_KEY&vipType=${
            VipTypeCodec.getVipTypeCode(
                curVipType
            )
        }&username=${user.username}&userid=${user.id}&type=${payType}"
        // wxpay opens WechatPayActivity and any other type opens AliPayActivity; both results
        // return to mTurnWechatPay.
        if (payType == "wxpay") {
            mTurnWechatPay.launch(WechatPayActivity.newIntent(mActivity, url))
        } else {
            mTurnWechatPay.launch(AliPayActivity.newIntent(mActivity, url))
        }
    }

    private fun queryOrderAndUpdateVip(orderNo: String) {
        // psw is the password kept on the stored user, and vipType is the code VipTypeCodec gives
        // for curVipType.
        val param = RxHttp.postForm("api/updateVip")
        param.add("appid", "YOUR_APP_KEY")
        param.add("username", UserManager.getInstance().getUser().username)
        param.add("psw", UserManager.getInstance().getUser().password)
        param.add("vipType", VipTypeCodec.getVipTypeCode(curVipType))
        param.add("orderNo", orderNo)
        param.asClass(ApiModel::class.java)
            .to(RxLife.toMain(this@VipCenterActivity))
            .subscribe(
                { model ->
                    hideLoading()
                    // Loading is hidden on every answer, including those that lead to a retry.
                    if (model.code == 200) {
                        val user = model.obj
                        // The returned user takes the stored password, so later requests can still
                        // send it as psw.
                        user.password = UserManager.getInstance().getUser().password
                        onVipOpened(user)
                    } else {
                        // 重试几次后仍失败，则本地标记为会员并记下订单号
                        if (retryCount > 0) {
                            // Starting from 3 this allows three retries one second apart, so four
                            // requests in all before the fallback below.
                            retryCount--
                            topBar.postDelayed({ queryOrderAndUpdateVip(orderNo) }, 1000)
                        } else {
                            hideLoading()
                            // After the last retry the stored user itself is marked VIP, with the
                            // type code, the order number and openVipFaild set, and then handled
                            // like a confirmed opening.
                            val defaultUser = UserManager.getInstance().getUser()
                            defaultUser.isVip = 1
                            defaultUser.vipType = VipTypeCodec.getVipTypeCode(curVipType)
                            defaultUser.orderNo = orderNo
                            defaultUser.openVipFaild = true
                            onVipOpened(defaultUser)
                        }
                    }
                },
                { error ->
                    hideLoading()
                    // A network error uses the same retry count and the same fallback as a non-200
                    // answer.
                    if (retryCount > 0) {
                        retryCount--
                        topBar.postDelayed({ queryOrderAndUpdateVip(orderNo) }, 1000)
                    } else {
                        hideLoading()
                        val defaultUser = UserManager.getInstance().getUser()
                        defaultUser.isVip = 1
                        defaultUser.vipType = VipTypeCodec.getVipTypeCode(curVipType)
                        defaultUser.orderNo = orderNo
                        defaultUser.openVipFaild = true
                        onVipOpened(defaultUser)
                    }
                }
            )
    }

    private fun onVipOpened(user: User) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
        UserManager.getInstance().updateUser(user)
        // Ads are turned off on every opening, here and in doUserEvent.
        AppConfig.adHidden = true
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showPayChannelError() {
        // It can't be cancelled or closed by tapping outside; the only way out is 退出, which
        // finishes the page.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("提示")
            .setMessage("支付渠道获取失败")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction(
                "退出"
            ) { dialog, index ->
                dialog.dismiss()
                finish()
            }.show()
    }

    private fun showLoadVipError() {
        // The same locked dialog, with 重试 running loadVipPrices again.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("提示")
            .setMessage("会员数据加载失败")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction(
                "退出"
            ) { dialog, index ->
                dialog.dismiss()
                finish()
            }
            .addAction("重试") { dialog, index ->
                dialog.dismiss()
                loadVipPrices()
            }.show()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshVipPrices() {
        // Each product fills the slot of its name; a name outside the three fills no slot.
        for (i in 0 until vipList.size) {
            val vipModel = vipList[i]
            when (vipModel.productName) {
                "年度会员" -> {
                    name2.text = vipModel.productName
                    price2.text = "¥${vipModel.productPrice}"
                    originalPrice2.text = "¥${vipModel.productOriginalPrice}"
                }
                "月度会员" -> {
                    name3.text = vipModel.productName
                    price3.text = "¥${vipModel.productPrice}"
                    originalPrice3.text = "¥${vipModel.productOriginalPrice}"
                }
                "永久会员" -> {
                    name1.text = vipModel.productName
                    price1.text = "¥${vipModel.productPrice}"
                    originalPrice1.text = "¥${vipModel.productOriginalPrice}"
                }
            }
        }
        // Brings the button text in line with the choice made before the prices arrived.
        when (curVipType) {
            "永久会员" -> {
                openVip.text = "${price1.text}  开通VIP"
            }
            "年度会员" -> {
                openVip.text = "${price2.text}  开通VIP"
            }
            "月度会员" -> {
                openVip.text = "${price3.text}  开通VIP"
            }
        }
    }

    private fun buildOrderNo(): String {
        // The same format as the other pay pages: millis, a random part from 1000 to 9999, then
        // the packageName string; for example Math.random() of 0.2 gives (0.2 * 9 + 1) * 1000 =
        // 2800.
        val random = ((Math.random() * 9 + 1) * 1000).toInt()
        return "${System.currentTimeMillis()}_${random}_${getString(R.string.packageName)}"
    }

    private fun findSelectedPrice(): String {
        for (i in 0 until vipList.size) {
            val vipModel = vipList[i]
            // The chosen product is found by its name, not by its slot.
            if (curVipType == vipModel.productName) {
                return vipModel.productPrice
            }
        }
        // When no product matches, the price is "0".
        return "0"
    }

    private fun loadVipPrices() {
        showLoading("请稍后...")
        val param = RxHttp.postForm("api/queryVipPriceByKey")
        param.add("key", "YOUR_APP_KEY")
        param.asClass(VipConfigModel::class.java)
            .to(RxLife.toMain(this@VipCenterActivity))
            .subscribe(
                {
                    if (it.code == 200) {
                        // A flag of 1 means that way is paid inside the app; any other value sends
                        // it to the web page.
                        wechatPayEnabled = it.isWechatAppPay
                        aliPayEnabled = it.isAliAppPay
                        // 未配置支付参数时隐藏对应的支付方式
                        if (wechatPayEnabled == 1) {
                            if ("YOUR_WECHAT_APP_ID".isEmpty() || "YOUR_WECHAT_MCH_ID".isEmpty()) {
                                payWechat.visibility = View.GONE
                            }
                        }
                        if (aliPayEnabled == 1) {
                            if ("YOUR_ALIPAY_APP_ID".isEmpty() || "YOUR_ALIPAY_RSA2_PRIVATE_KEY".isEmpty()) {
                                payAli.visibility = View.GONE
                            }
                        }
                        // If WeChat is hidden, the page switches to Alipay when Alipay is shown;
                        // with neither shown, the only way out is the channel-error dialog.
                        if (payWechat.visibility != View.VISIBLE) {
                            if (payAli.visibility == View.VISIBLE) {
                                useWechatPay = false
                                payWechat.setImageResource(R.drawable.ic_wechat_unchecked)
                                payAli.setImageResource(R.drawable.ic_alipay_checked)
                            } else {
                                showPayChannelError()
                            }
                        }
                        val vips = it.obj
                        if (vips.isNotEmpty()) {
                            vipList.addAll(vips)
                            // Exactly three products are needed to fill the three slots; any other
                            // count shows the load error.
                            if (vipList.size == 3) {
                                refreshVipPrices()
                            } else {
                                showLoadVipError()
                            }
                        } else {
                            showLoadVipError()
                        }
                        hideLoading()
                    } else {
                        showLoadVipError()
                        hideLoading()
                    }
                },
                {
                    hideLoading()
                    showLoadVipError()
                }
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun doUserEvent(user: UserEvent) {
        // Any user event that finds the user VIP closes the page as a successful opening; for a
        // user who is not VIP the page stays open.
        if (UserManager.getInstance().isVip()) {
            Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
            AppConfig.adHidden = true
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserRefreshEvent(user: UserRefreshEvent) {
        // Ends the loading shown when a web pay page returned RESULT_OK.
        hideLoading()
    }
}
