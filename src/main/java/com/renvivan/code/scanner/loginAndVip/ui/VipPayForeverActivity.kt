/*
 * Shows a full-window page for buying a permanent membership. It lists only the currently selected
 * goods vertically and describes that goods' price reduction. Goods come from updateGoodsView,
 * which falls back to items whose product key is "0" when nothing is selected yet. vipBtnClick and
 * startPurchase follow the same check-then-startPay flow with a consent dialog. Nothing tracks
 * purchase attempts, so closing offers only BuyDialog to non-VIP users. launch sends users who are
 * not logged in to the login page instead.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.adapter.VipGoodsAdapter2
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.DecimalUtils
import com.blankj.utilcode.util.SpanUtils
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.view.BuyTipDialog
import com.renvivan.code.scanner.view.MaxLimitRecyclerView
import org.jetbrains.anko.startActivity

/**
 * 永久会员支付
 */
@SuppressLint("SetTextI18n")
class VipPayForeverActivity : BasePayActivity() {
    override fun getPageType(): Int = PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type

    private lateinit var vipConfigAdapter: VipGoodsAdapter2

    override fun getLayoutId() = R.layout.activity_vip_pay_foreve

    override fun payRootView(): View = findViewById<ConstraintLayout>(R.id.topBar)

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.orc_stay_anim, R.anim.orc_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enter transition applied right after super.onCreate; finish pairs it with a slide-out to
        // the bottom.
        overridePendingTransition(2130772016, R.anim.orc_stay_anim)
    }

    override fun initViews() {
        val params = window.attributes
        // 设置宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the attributes back is what applies the full-screen width and height.
        window.attributes = params

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBuyRequested()
        }
        updatePayViewVisibility(
            findViewById<LinearLayout>(R.id.viewWechat),
            findViewById<LinearLayout>(R.id.viewAlipay),
            findViewById<ImageView>(R.id.ivWechat),
            findViewById<ImageView>(R.id.ivAlipay)
        )
        setupAgreement()
        setupVipList()
    }

    override fun updateGoodsView(contentCode: Int) {
        if (contentCode == 10002) {
            // The list shows only the currently selected goods. It starts empty if no goods are
            // selected when code 10002 arrives.
            val data = arrayListOf<VipGoodsModel>().apply { selectedGoods?.let { add(it) } }
            // Every goods with product key "0" is appended, and each match overwrites
            // selectedGoods. With two matches, the list shows both items but the last one becomes
            // selectedGoods.
            if (data.isEmpty()) {
                vipGoodsList.forEach {
                    if (TextUtils.equals(it.getProductKey(), "0")) {
                        selectedGoods = it
                        data.add(it)
                    }
                }
            }
            vipConfigAdapter.setList(data)

            // A null selectedGoods or a sub-price of zero or less shows the heading without an
            // amount. A sub-price of 30.0 shows the product name followed by "直降：" and
            // DecimalUtils.format2(30.0).
            if ((selectedGoods?.getSubPrice() ?: 0.0) <= 0) {
                findViewById<TextView>(R.id.tvVipDesc).run {
                    text = "${selectedGoods?.productName}直降"
                }
            } else {
                findViewById<TextView>(R.id.tvVipDesc).run {
                    text = "${selectedGoods?.productName}直降：${selectedGoods?.getSubPrice()
                        ?.let { DecimalUtils.format2(it) }}"
                }
            }
        }

    }

    /**
     * 设置文本协议
     */
    private fun setupAgreement() {
        // Same consent line as the other VIP page. Its first span toggles buyNow's selected flag,
        // which startPurchase treats as consent; here the agreement title is drawn in black.
        val agreementSpan = SpanUtils().apply {
            append("我已阅读并同意")
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    findViewById<TextView>(R.id.buyNow).run {
                        isSelected = !isSelected
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.text_gray_black)
                }
            })

            append("《购买协议》")
            setForegroundColor(ContextCompat.getColor(mContext, R.color.black))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(mContext, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.black)
                    ds.isUnderlineText = false
                }
            })
        }

        findViewById<TextView>(R.id.buyNow).run {
            text = agreementSpan.create()
            // LinkMovementMethod delivers taps to the spans; the transparent highlight hides the
            // pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

    }


    /**
     * No item click listener is set, so tapping a list row does not change selectedGoods.
     */
    private fun setupVipList() {
        vipConfigAdapter = VipGoodsAdapter2()
        findViewById<MaxLimitRecyclerView>(R.id.rvVipConfig).apply {
            layoutManager = LinearLayoutManager(this@VipPayForeverActivity)
            adapter = vipConfigAdapter
        }

    }

    fun vipBtnClick(view: View) {
        when (view) {
            findViewById<LinearLayout>(R.id.viewWechat) -> {
                findViewById<ImageView>(R.id.ivWechat).isSelected = true
                findViewById<ImageView>(R.id.ivAlipay).isSelected = false
            }
            findViewById<LinearLayout>(R.id.viewAlipay) -> {
                findViewById<ImageView>(R.id.ivWechat).isSelected = false
                findViewById<ImageView>(R.id.ivAlipay).isSelected = true
            }
            findViewById<TextView>(R.id.openVip) -> {
                // The price is selectedGoods.productPrice. If no goods is selected, price is null
                // and startPurchase stops with the load-failure tip.
                startPurchase(selectedGoods?.productPrice, selectedGoods)
            }
            findViewById<TextView>(R.id.tvGoVip) -> {
                VipCenterActivity.start(mContext)
                finish()
            }
        }
    }

    /**
     * Order of checks: throttle, permanent member (vip type "0"), payment method chosen, price
     * present. Unlike the other VIP page, passing them records nothing.
     */
    private fun startPurchase(price: String?, goods: VipGoodsModel?) {
        if (ThrottleUtils.checkDefaultThrottle()) return
        if (UserManager.getInstance().isVip() && UserManager.getInstance().getVipType() == "0") {//用户是否为永久会员
            showMessageTip("您已经是永久会员了")
            return
        }
        if (!findViewById<ImageView>(R.id.ivAlipay).isSelected &&
            !findViewById<ImageView>(R.id.ivWechat).isSelected
        ) {
            showMessageTip("请选择支付方式")
            return
        }
        if (price.isNullOrEmpty()) {
            showMessageTip("会员数据加载失败")
            return
        }
        // Payment starts at once only if buyNow is already selected; otherwise BuyTipDialog asks
        // first.
        if (findViewById<TextView>(R.id.buyNow).isSelected) {
            startPay(
                findViewById<ImageView>(R.id.ivWechat).isSelected,
                goods
            )
        } else {
            BuyTipDialog.showDialog(mContext, object : BuyTipDialog.TipListener {
                override fun doBuy() {
                    // Confirming marks consent, so repeat purchases skip the dialog.
                    findViewById<TextView>(R.id.buyNow).isSelected = true
                    startPay(
                        findViewById<ImageView>(R.id.ivWechat).isSelected,
                        goods
                    )
                }
            })
        }

    }

    /**
     * Non-VIP users see BuyDialog, and the base close logic runs only from its doClose. VIP users
     * reach the base logic directly.
     */
    override fun onBuyRequested() {
        if (!UserManager.getInstance().isVip()) {
            BuyDialog.show(mContext, object : BuyDialog.BuyDialogListener {
                override fun doClose() {
                    super@VipPayForeverActivity.onBuyRequested()
                }
            })
        } else {
            super.onBuyRequested()
        }
    }

    companion object {
        // 已登录则打开本页，否则先去登录
        @JvmStatic
        fun launch(context: Context) {
            // Logged-in users open this page directly. Others go to LoginIndexActivity with false,
            // and this page is not opened.
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<VipPayForeverActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
