/*
 * Shows a full-window VIP purchase page with a horizontal list of membership goods, a
 * WeChat/Alipay choice and an agreement line whose selected state serves as the consent checkbox.
 * Goods reach the list through updateGoodsView from the inherited vipGoodsList. Item taps set
 * selectedGoods, and vipBtnClick routes the payment-row, purchase and navigation taps.
 * startPurchase runs its checks and then hands off to startPay, asking for consent in BuyTipDialog
 * first if needed. Closing goes through onBuyRequested, which can show a retention page or
 * BuyDialog before the base close logic runs.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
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
import androidx.recyclerview.widget.RecyclerView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.adapter.VipGoodsAdapter
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel
import com.renvivan.code.scanner.manager.UserManager
import com.blankj.utilcode.util.SpanUtils
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.view.BuyTipDialog

/**
 * VIP购买Activity
 */
class VipPayActivity : BasePayActivity() {

    override fun getPageType(): Int = PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type

    /**
     * Set to true only after startPurchase passes every check, and never reset for this Activity.
     * Once true, closing may open VipRetentionDialogActivity instead of BuyDialog.
     */
    private var hasAttemptedBuy = false
    private lateinit var vipConfigAdapter: VipGoodsAdapter

    override fun getLayoutId() = R.layout.activity_vip_pay

    override fun payRootView(): View = findViewById<ConstraintLayout>(R.id.topBar)

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.orc_stay_anim, R.anim.orc_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the enter transition right after super.onCreate; finish pairs it with a
        // slide-out to the bottom.
        overridePendingTransition(2130772016, R.anim.orc_stay_anim)
    }

    override fun initViews() {
        // Stretches the window to fill the screen. The modified attributes must be assigned back
        // to window.attributes to take effect.
        val params = window.attributes
        // 设置宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params

        // Closing does not call finish directly; it goes through onBuyRequested so non-VIP users
        // can be offered a dialog first.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBuyRequested()
        }

        findViewById<TextView>(R.id.tvVipDesc).run {
            text = "开通${resources.getString(R.string.app_name)}会员享如下4大权益"
        }

        // 默认选中微信支付
        findViewById<ImageView>(R.id.ivWechat).isSelected = true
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
        // Only content code 10002 refreshes the list; any other code leaves it unchanged.
        if (contentCode == 10002) {
            vipConfigAdapter.setList(vipGoodsList)
            // Every item flagged with getIsSelect() == 1 is passed to selectPosition in index
            // order. If items 0 and 2 are both flagged, item 2 is selected last. selectedGoods is
            // not set here.
            vipGoodsList.forEachIndexed { index, result ->
                if (result.getIsSelect() == 1) {
                    vipConfigAdapter.selectPosition(index)
                }
            }
        }

    }

    /**
     * 设置文本协议
     */
    private fun setupAgreement() {
        // Builds the consent line from two click spans. Tapping the first part toggles buyNow's
        // selected flag, which startPurchase reads as consent. Tapping the agreement title opens
        // PrivacyActivity with argument 2.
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
            setForegroundColor(ContextCompat.getColor(mContext, R.color.theme))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(mContext, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.theme)
                    ds.isUnderlineText = false
                }
            })
        }

        findViewById<TextView>(R.id.buyNow).run {
            text = agreementSpan.create()
            // LinkMovementMethod is what routes taps to the click spans. The transparent highlight
            // hides the pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

    }


    private fun setupVipList() {
        vipConfigAdapter = VipGoodsAdapter()
        findViewById<RecyclerView>(R.id.rvVipConfig).apply {
            layoutManager = LinearLayoutManager(this@VipPayActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = vipConfigAdapter
        }

        // 设置列表的点击事件
        vipConfigAdapter.setOnItemClickListener { adapter, view, position ->
            // 选中当前点击的会员类型
            vipConfigAdapter.selectPosition(position)
            // The tapped item becomes selectedGoods, which is what startPurchase passes to
            // startPay. Rebuilding the agreement text leaves buyNow's selected flag as it was,
            // because that flag is a view state and not part of the text.
            selectedGoods = vipConfigAdapter.getItem(position)
            // 切换协议
            setupAgreement()
        }
    }

    /**
     * Matches the tapped view by identity against each known view; a view that matches none of
     * them does nothing.
     */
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
                // The price checked comes from the inherited matchedProductPrice, not from
                // selectedGoods.
                startPurchase(matchedProductPrice, selectedGoods)
            }
            findViewById<TextView>(R.id.tvGoVip) -> {
                VipCenterActivity.start(mContext)
                finish()
            }
        }
    }

    /**
     * Checks run in a fixed order: throttle, permanent member (vip type "0"), payment method
     * chosen, then price present. The first failing check shows a tip and stops the purchase.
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
        hasAttemptedBuy = true
        // A selected buyNow means consent was already given, so payment starts without a dialog.
        if (findViewById<TextView>(R.id.buyNow).isSelected) {
            startPay(
                findViewById<ImageView>(R.id.ivWechat).isSelected,
                goods
            )
        } else {
            BuyTipDialog.showDialog(mContext, object : BuyTipDialog.TipListener {
                override fun doBuy() {
                    // Confirming in the dialog marks consent, so later purchases on this page skip
                    // the dialog.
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
     * For a non-VIP user who has attempted a purchase and whose selectedGoods has a non-empty
     * zPrice, only the retention page opens and this page stays. Other non-VIP users see
     * BuyDialog, and the base close logic runs only from its doClose. VIP users go straight to the
     * base logic.
     */
    override fun onBuyRequested() {
        if (!UserManager.getInstance().isVip()) {
            if (hasAttemptedBuy && selectedGoods?.zPrice.isNullOrEmpty().not()) {
                VipRetentionDialogActivity.start(mContext, selectedGoods)
                return
            }
            BuyDialog.show(mContext, object : BuyDialog.BuyDialogListener {
                override fun doClose() {
                    super@VipPayActivity.onBuyRequested()
                }
            })
        } else {
            super.onBuyRequested()
        }
    }
}
