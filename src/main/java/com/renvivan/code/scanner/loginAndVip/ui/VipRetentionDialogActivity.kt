/*
 * Full-screen retention page for buying the one VipGoodsModel passed to start. It runs a
 * one-minute countdown that closes the page unless a payment way has been chosen. initViews
 * stretches the window, lists the goods, builds the agreement text, starts the countdown and
 * preselects a payment radio button from FuncSwitchUtils.getPayMethod. The payWayChosen flag is
 * shared by the radio group listener, the countdown callback and startPayment. dismissAndNotify
 * cancels the timer, posts EventBusBean(10005) and finishes the page.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.adapter.AccountAdapter
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.loginAndVip.model.VipGoodsModel
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.view.BuyTipDialog
import kotlinx.android.synthetic.main.activity_vip_open_retention.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class VipRetentionDialogActivity : BasePayActivity() {

    companion object {
        fun start(context: Context, model: VipGoodsModel?) {
            context.startActivity<VipRetentionDialogActivity>(
                "param_vip_model" to model
            )
        }
    }

    /**
     * Set by the radio group listener and by startPayment. initViews clears it after preselecting,
     * so only a later change counts.
     */
    private var payWayChosen = false
    /**
     * One minute: 1000 * 60 = 60000 ms.
     */
    private val countDownMillis = 1000 * 60L

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_open_retention
    }

    override fun payRootView(): View {
        return findViewById(R.id.topBar)
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        window.attributes = window.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Only a VipGoodsModel extra fills the list; if the extra is missing or of another type,
        // setupVipList is skipped.
        intent.getSerializableExtra("param_vip_model")?.let {
            if (it is VipGoodsModel) {
                setupVipList(mutableListOf(it))
            }
        }

        setupAgreementText()

        startCountDown()

        rgPayWay.setOnCheckedChangeListener { _, _ ->
            payWayChosen = true
        }

        // Value 2 shows only the rbWechat row and 3 only the rbAlipay row. Any other value shows
        // both rows and checks rbWechat.
        when (FuncSwitchUtils.getPayMethod()) {
            2 -> {
                viewWechat.visibility = View.VISIBLE
                viewAlipay.visibility = View.GONE
                rbWechat.isChecked = true
            }
            3 -> {
                viewWechat.visibility = View.GONE
                viewAlipay.visibility = View.VISIBLE
                rbAlipay.isChecked = true
            }
            else -> {
                viewWechat.visibility = View.VISIBLE
                viewAlipay.visibility = View.VISIBLE
                rbWechat.isChecked = true
            }
        }
        // The preselection above is not a choice by the user.
        payWayChosen = false
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_no, R.anim.anim_pop_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_pop_in, R.anim.anim_no)
    }

    override fun closeDialog() {
        dismissAndNotify()
    }

    private fun setupAgreementText() {
        val contentBuilder = SpanUtils().apply {
            append("我已阅读并同意")
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Tapping the leading text toggles buyNow's selected state. startPayment reads
                    // that state as the agreement being accepted.
                    buyNow.isSelected = !buyNow.isSelected
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.black)
                }
            })
            append("《购买协议》")
            setForegroundColor(ContextCompat.getColor(mContext, R.color.qmui_config_color_blue))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(mContext, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(mContext, R.color.qmui_config_color_blue)
                    ds.isUnderlineText = false
                }
            })
        }
        buyNow.text = contentBuilder.create()
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the press highlight.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT
    }

    private fun startCountDown() {
        downTimeView.setDownTime(countDownMillis)

        // On expiry the flag is read again: if a payment way was chosen, another minute starts,
        // otherwise the page closes.
        downTimeView.setDownTimerListener {
            if (payWayChosen) {
                startCountDown()
            } else {
                dismissAndNotify()
            }
        }

        downTimeView.startDownTimer()
    }

    private fun dismissAndNotify() {
        // The timer is cancelled first, so its listener cannot fire again on a finishing page; the
        // event is posted before finish.
        downTimeView.cancelDownTimer()
        EventBus.getDefault().post(EventBusBean(10005))
        finish()
    }

    override fun updateGoodsView(position: Int) {
    }

    private fun startPayment(price: String, vipModel: VipGoodsModel?) {
        // Checks run in order: throttle, already a VIP, no payment way checked, empty price. Only
        // after all of them does payment go ahead.
        if (ThrottleUtils.checkDefaultThrottle()) {
            return
        }
        if (UserManager.getInstance().isVip()) {
            showMessageTip("您已经是会员了")
        } else if (!(rbAlipay.isChecked || rbWechat.isChecked)) {
            showMessageTip("请选择支付方式")
        } else {
            if (price.isNullOrEmpty()) {
                showMessageTip("会员数据加载失败")
            } else {
                // With the flag set, the countdown restarts instead of closing the page while
                // payment runs.
                payWayChosen = true
                if (buyNow.isSelected) {
                    startPayWithDefaults(rbWechat.isChecked, vipModel)
                } else {
                    // If the agreement is not selected, BuyTipDialog is shown, and only its doBuy
                    // selects the agreement and starts payment.
                    BuyTipDialog.showDialog(mContext, object : BuyTipDialog.TipListener {
                        override fun doBuy() {
                            buyNow.isSelected = true
                            startPayWithDefaults(rbWechat.isChecked, vipModel)
                        }
                    })
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupVipList(list: List<VipGoodsModel>) {
        rvVipConfig.layoutManager = LinearLayoutManager(mContext)
        val mAdapter = AccountAdapter()
        rvVipConfig.adapter = mAdapter
        mAdapter.setList(list)
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectPosition(position)
            setSelectedGoods(mAdapter.getItem(position))
            // The text is built by string concatenation, so a null selected goods puts the literal
            // text null into both slots.
            this.openVip.text = "立即" + getSelectedGoods()?.zPrice + "元购买" + getSelectedGoods()?.accName
        }
        // Item 0 is preselected; with the single-item list from initViews, that is the passed
        // model.
        setSelectedGoods(mAdapter.getItem(0))
        this.openVip.text = "立即" + getSelectedGoods()?.zPrice + "元购买" + getSelectedGoods()?.accName
    }

    override fun getPageType(): Int {
        return BasePayActivity.PageTypeEnum.PAGE_TYPE_DIALOG_RETENTION_VIP.type
    }

    fun vipBtnClick(view: View) {
        when (view) {
            openVip -> startPayment(getSelectedGoods()?.zPrice ?: "", getSelectedGoods())
            ivClose -> closeDialog()
            else -> {
            }
        }
    }
}
