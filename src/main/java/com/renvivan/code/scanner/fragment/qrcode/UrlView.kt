package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.model.QrViewModel
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.NoticeVipView

class UrlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), QrEditor {
    /**
     * Public and mutable; attachViewModel is another way to set it. While it is null, creation and
     * update are skipped.
     */
    var qrViewModel: QrViewModel? = null
    var item: OnlineQrHistItem? = null
    override fun reset() {
        (findView(R.id.text_ed) as EditText).setText(null)
    }

    /**
     * Used to edit an existing record: it hides the option row and the create card, so only
     * update() can act afterwards.
     */
    fun bindItem(item: OnlineQrHistItem) {
        this.item = item
        (findView(R.id.code_ll) as LinearLayout).visibility = GONE
        (findView(R.id.to_action) as CardView).visibility = GONE
        val model = GsonUtils.fromJson(item.qrCodeContent, QrContentModel::class.java)
        (findView(R.id.text_ed) as EditText).setText(model.content)
    }

    fun attachViewModel(model: QrViewModel) {
        this.qrViewModel = model
    }

    /**
     * Serializes a new QrContentModel that holds only the current field text. If item is null,
     * nothing is written and toUpdateQr is not called.
     */
    override fun update() {
        val model = QrContentModel()
        model.content = (findView(R.id.text_ed) as EditText).text.toString()
        item?.qrCodeContent = Gson().toJson(model)
        item?.apply {
            qrViewModel?.toUpdateQr(this)
        }
    }


    /**
     * Must be declared above the init block, because properties and init run in source order and
     * init calls findView.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()
    fun findView(id: Int): View? {
        var v = views[id]
        if (v == null) {
            v = findViewById(id)
            if (null != v) {
                views[id] = v
            }
        }
        return v
    }

    /**
     * Read by UrlClickListener and sent as "1" or "0".
     */
    var selectCode = false
    init {
        inflate(context, R.layout.view_qr_url, this)
        val toAction = findView(R.id.to_action) as CardView
        toAction.setOnClickListener(UrlClickListener(toAction, 500, this, context))
        val selectLL = findView(R.id.code_ll) as LinearLayout
        selectLL.setOnClickListener(UrlSelectClickListener(selectLL, 500, this))
    }

    private class UrlClickListener(
        private val target: View,
        private val interval: Long,
        private val owner: UrlView,
        private val context: Context
    ) : OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            // The last-click time is kept on the target itself, so each view debounces on its own;
            // the non-short-circuit `or` exempts Checkable views.
            if ((current - getViewTag(target) > interval) or (target is Checkable)) {
                setViewTag(target, current)
                val view = target as CardView
                val text = (owner.findView(R.id.text_ed) as EditText).text.toString()
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, "请输入用于创建二维码的网址", Toast.LENGTH_SHORT).show()
                } else if (!text.startsWith("https://")) {
                    Toast.makeText(context, "请输入正确的网址，需以https开头", Toast.LENGTH_SHORT).show()
                } else {
                    // Users who are not logged in are sent to LoginIndexActivity, and the URL is
                    // not submitted.
                    if (UserManager.getInstance().isLogin()) {
                        owner.qrViewModel?.apply {
                            this.toCreateUrlQr(text, if (owner.selectCode) "1" else "0")
                        }
                    } else {
                        LoginIndexActivity.start(context, false)
                    }
                }
            }
        }

    }

    private class UrlVipCallback : NoticeVipView.OnCallBack {
        override fun action() {
            VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
        }

        override fun cancel() {
        }
    }

    private class UrlSelectClickListener(
        private val target: View,
        private val interval: Long,
        private val owner: UrlView,
    ) : OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if ((current - getViewTag(target) > interval) or (target is Checkable)) {
                setViewTag(target, current)
                val view = target as LinearLayout
                // The toggle is applied only for VIP users, and isSelected on check_edit_im
                // reflects the new state.
                if (UserManager.getInstance().isVip()) {
                    owner.selectCode = !owner.selectCode
                    (owner.findView(R.id.check_edit_im) as ImageView).isSelected = owner.selectCode
                } else {
                    val ac = ActivityUtils.getTopActivity()
                    val builder = XPopup.Builder(ac).also {
                        it.dismissOnTouchOutside(true)
                        it.dismissOnBackPressed(true)
                        it.animationDuration(XPopup.getAnimationDuration())
                    }
                    // The notice and the XPopup builder both use ActivityUtils.getTopActivity();
                    // the callback's action opens the VIP or login flow.
                    val popup: BasePopupView = NoticeVipView(ActivityUtils.getTopActivity(), "非会员用户无法使用活码生成二维码，请开通会员后再试!")
                        .addOnCallBack(UrlVipCallback())
                    builder.asCustom(popup)
                    popup.show()
                }
            }
        }

    }
}
