/*
 * Provides the editor panel for plain-text QR codes: it inflates its layout, collects text from an
 * EditText and passes it to QrViewModel, either to create a new code or to update an existing
 * history item. In create mode, the action card checks that the text is not empty and that the
 * user is logged in before calling toCreateTextQr. The option row switches selectCode for VIP
 * users, or shows a membership popup otherwise. After bindItem, the creation controls are hidden
 * and update() writes the edited text back into the bound item as JSON.
 */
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

class QTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), QrEditor {
    /**
     * Only used once set through attachViewModel or setQrViewModel; until then, creation and
     * update calls do nothing.
     */
    private var qrViewModel: QrViewModel? = null
    /**
     * Non-null only after bindItem or setItem; update() needs this to have any effect.
     */
    private var item: OnlineQrHistItem? = null
    override fun reset() {
        (findView(R.id.text_ed) as EditText).setText(null)
    }

    /**
     * Switches the view into edit mode by hiding the option row and the create button, then fills
     * the EditText from the item's stored JSON.
     */
    fun bindItem(item: OnlineQrHistItem) {
        this.item = item
        (findView(R.id.code_ll) as LinearLayout).visibility = GONE
        (findView(R.id.to_action) as CardView).visibility = GONE
        // qrCodeContent is expected to be JSON of QrContentModel; only its content field is shown.
        val model = GsonUtils.fromJson(item.qrCodeContent, QrContentModel::class.java)
        (findView(R.id.text_ed) as EditText).setText(model.content)
    }

    fun attachViewModel(model: QrViewModel) {
        this.qrViewModel = model
    }

    /**
     * Builds a fresh QrContentModel holding just the current text, so any other fields in the old
     * JSON are not kept.
     */
    override fun update() {
        val model = QrContentModel()
        model.content = (findView(R.id.text_ed) as EditText).text.toString()
        // The item is changed in place before toUpdateQr receives it; with no bound item both
        // steps are skipped.
        item?.qrCodeContent = Gson().toJson(model)
        item?.apply {
            qrViewModel?.toUpdateQr(this)
        }
    }

    /**
     * Sent to toCreateTextQr as "1" when true and "0" when false; only VIP users can flip it.
     */
    var selectCode = false
    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * Caches each view found by id so later lookups skip findViewById; a missing id is not cached
     * and is looked up again next time.
     */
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
     * Runs after the property initializers above it, so views already exists when findView is
     * called here; both listeners debounce with a 500 ms interval.
     */
    init {
        inflate(context, R.layout.view_qr_text, this)
        val toAction = findView(R.id.to_action) as CardView
        toAction.setOnClickListener(TextClickListener(toAction, 500, this, context))
        val selectLL = findView(R.id.code_ll) as LinearLayout
        selectLL.setOnClickListener(TextSelectClickListener(selectLL, 500, this))
    }

    fun getQrViewModel(): QrViewModel? {
        return qrViewModel
    }

    fun setQrViewModel(qrViewModel: QrViewModel?) {
        this.qrViewModel = qrViewModel
    }

    fun getItem(): OnlineQrHistItem? {
        return item
    }

    fun setItem(item: OnlineQrHistItem?) {
        this.item = item
    }

    private class TextClickListener(
        private val target: View,
        private val interval: Long,
        private val owner: QTextView,
        private val context: Context
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            // The plain `or` lets Checkable targets bypass the debounce; for this CardView a click
            // within 500 ms of the stored time is ignored. Example: clicks at t=1000 and t=1300
            // give 300, which is not above 500, so the second is dropped.
            if ((current - getViewTag(target) > interval) or (target is Checkable)) {
                setViewTag(target, current)
                val view = target as CardView
                val text = (owner.findView(R.id.text_ed) as EditText).text.toString()
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, "请输入用于创建二维码的文本", Toast.LENGTH_SHORT).show()
                } else {
                    // The login check comes only after the text is known to be non-empty, so users
                    // who are not logged in are sent to login only once they have typed something.
                    if (UserManager.getInstance().isLogin()) {
                        owner.qrViewModel?.apply {
                            this.toCreateTextQr(text, if (owner.selectCode) "1" else "0")
                        }
                    } else {
                        LoginIndexActivity.start(context, false)
                    }
                }
            }
        }

    }

    private class TextVipCallback : NoticeVipView.OnCallBack {
        override fun action() {
            VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
        }

        override fun cancel() {
        }
    }

    private class TextSelectClickListener(
        private val target: View,
        private val interval: Long,
        private val owner: QTextView,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if ((current - getViewTag(target) > interval) or (target is Checkable)) {
                setViewTag(target, current)
                val view = target as LinearLayout
                // VIP users flip the flag and mirror it on the check image through isSelected;
                // other users get the membership notice.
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
                    // The popup's action callback hands the top activity to
                    // VipManager.openVipOrLogin.
                    val popup: BasePopupView = NoticeVipView(ActivityUtils.getTopActivity(), "非会员用户无法使用活码生成二维码，请开通会员后再试!")
                        .addOnCallBack(TextVipCallback())
                    builder.asCustom(popup)
                    popup.show()
                }
            }
        }

    }
}
