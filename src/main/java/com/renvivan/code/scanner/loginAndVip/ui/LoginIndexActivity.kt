/*
 * Logs a user in by SMS code. Asking for a code sends the number to sms/sendcode.action with
 * headers carrying a checksum. The code from the answer, the number and the send time go into
 * fields and the LoginCodeW preferences, so a restart keeps the resend countdown and the code to
 * check. Login compares the typed code and number with those values, then registers the number
 * through api/doRegisterOnNew as nickname, username and password, and turns to api/doLoginOnNew
 * when registration answers code 1. A password login opened from here passes its RESULT_OK back
 * through this page.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.common.CryptoUtils
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.loginAndVip.model.ApiModel
import com.renvivan.code.scanner.loginAndVip.model.CodeLoginModel
import com.renvivan.code.scanner.util.PreferenceHelper
import rxhttp.wrapper.param.RxHttp
import org.jetbrains.anko.startActivity
import kotlin.random.Random

@SuppressLint("SetTextI18n")
class LoginIndexActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, isBuy: Boolean) {
            // isBuy marks a login started from a purchase; after such a login a user who is not
            // VIP is sent on to VipCenterActivity.
            context?.startActivity<LoginIndexActivity>("isBuy" to isBuy)
        }
    }

    private lateinit var spUtils: PreferenceHelper

    /**
     * Millis of the last successful send, or 0 when no countdown is running; the countdown is
     * measured from it.
     */
    private var lastSendTime = 0L
    /**
     * The code taken from the last send answer; a login is accepted only when the typed code
     * equals it.
     */
    private var verifyCode = ""
    /**
     * The number the code was sent to; the login must use this same number.
     */
    private var mobile = ""
    private var fromBuy = false

    private lateinit var passwordLauncher: ActivityResultLauncher<Intent>

    // Updates the resend countdown once per second
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Whole seconds since the send: 45.8 s gives 45, so the label reads 15s后重新获取.
            val elapsed = (System.currentTimeMillis() - lastSendTime) / 1000
            println("time=$elapsed")
            // At 60 seconds the button is enabled again and no new message is posted, which ends
            // the loop.
            if (elapsed >= 60) {
                lastSendTime = 0
                findViewById<QMUIAlphaTextView>(R.id.login_code_get)!!.apply {
                    isEnabled = true
                    text = "获取验证码"
                }
            } else {
                findViewById<QMUIAlphaTextView>(R.id.login_code_get)!!.text = "${60 - elapsed}s后重新获取"
                // Each tick posts the next one a second later.
                startCountdown()
            }
        }

        fun startCountdown() {
            // 0x101 is the only message this handler uses, and stopCountdown removes pending ticks
            // by that code.
            sendEmptyMessageDelayed(0x101, 1000)
        }

        fun stopCountdown() {
            removeMessages(0x101)
        }
    }

    override fun getLayoutId() = R.layout.acitivty_user_login_code

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar)!!.apply {
            addLeftImageButton(R.drawable.qmui_icon_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(::onBackClick)
            setBackgroundAlpha(0)
        }
        fromBuy = intent.getBooleanExtra("isBuy", false)
        // Registered in init because registerForActivityResult has to be called before the
        // activity is started.
        passwordLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::onPasswordLoginResult
        )
        spUtils = PreferenceHelper(this, "LoginCodeW")
        mobile = spUtils.getString2("mobile", "")
        // These values outlive a restart; a countdown begun less than 60 seconds ago is resumed
        // below.
        lastSendTime = spUtils.getLong2("time", 0L)
        verifyCode = spUtils.getString2("code", "")
        findViewById<EditText>(R.id.login_mobile)!!.setText(mobile)
        val elapsed = (System.currentTimeMillis() - lastSendTime) / 1000
        // For example, a send 20 s ago gives elapsed 20, so the button shows 40s后重新获取, stays
        // disabled and the ticks carry on.
        if (lastSendTime != 0L && elapsed < 60) {
            findViewById<QMUIAlphaTextView>(R.id.login_code_get)!!.text = "${60 - elapsed}s后重新获取"
            findViewById<QMUIAlphaTextView>(R.id.login_code_get)!!.isEnabled = false
            countdownHandler.startCountdown()
        }
    }

    fun loginCodeBtnClick(v: View) {
        when {
            v == findViewById<QMUIAlphaTextView>(R.id.login_code_get) -> {
                // The checkbox's selected state is the consent flag; without it no code is
                // requested.
                if (!findViewById<ImageView>(R.id.login_policy_agree)!!.isSelected) {
                    showErrorTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
                    return
                }
                mobile = findViewById<EditText>(R.id.login_mobile)!!.text.toString()
                if (mobile.isEmpty()) {
                    showErrorTip(findViewById(R.id.topBar), "请输入手机号码")
                    return
                }
                // Only the length is checked, so any 11 characters pass.
                if (mobile.length != 11) {
                    showErrorTip(findViewById(R.id.topBar), "手机号码有误")
                    return
                }
                requestSmsCode()
            }
            v == findViewById<QMUIAlphaTextView>(R.id.login_turn_password) -> {
                val intent = Intent(mActivity, LoginPasswordActivity::class.java)
                intent.putExtra("isBuy", fromBuy)
                // The password page gets the same isBuy flag, and its result comes back to
                // onPasswordLoginResult.
                passwordLauncher.launch(intent)
            }
            v == findViewById<QMUIAlphaTextView>(R.id.login) -> {
                submitLogin()
            }
            v == findViewById<TextView>(R.id.login_privacy_policy) -> {
                PrivacyActivity.start(mActivity, 0)
            }
            v == findViewById<TextView>(R.id.login_user_agreement) -> {
                PrivacyActivity.start(mActivity, 1)
            }
            v == findViewById<LinearLayout>(R.id.login_policy) -> {
                val iv = findViewById<ImageView>(R.id.login_policy_agree)
                // Flips the consent flag and the checkbox image together.
                iv!!.isSelected = !iv.isSelected
                if (iv.isSelected) {
                    iv.setImageResource(R.mipmap.common_checkbox_select)
                } else {
                    iv.setImageResource(R.mipmap.common_checkbox_normal)
                }
            }
        }
    }

    override fun onDestroy() {
        // Removes the pending tick so the handler stops touching views once the activity is gone.
        countdownHandler.stopCountdown()
        super.onDestroy()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onPasswordLoginResult(result: ActivityResult) {
        // Only a successful password login closes this page; any other result leaves it open.
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun requestSmsCode() {
        showLoading("正在获取验证码")
        // Six-digit nonce: nextDouble lies in [0, 1), so times 900000 plus 100000 lies in [100000,
        // 1000000) and the int is 100000 to 999999.
        val nonce = (Random.nextDouble() * 900000 + 100000).toInt().toString()
        // The current time in seconds, the unit sent in the CurTime header.
        val curTime = (System.currentTimeMillis() / 1000).toString()
        // CryptoUtils.getCheckSum derives the checksum from the app secret, the nonce and the
        // time; only the checksum goes into the headers, not the secret.
        val checkSum = CryptoUtils.getCheckSum(getString(R.string.netease_sms_app_secret), nonce, curTime)
        // Asks for a 6-digit code using the template id from resources, sent to the number checked
        // in loginCodeBtnClick.
        RxHttp.postForm("sms/sendcode.action")
            .addHeader("AppKey", getString(R.string.netease_sms_app_key))
            .addHeader("Nonce", nonce)
            .addHeader("CurTime", curTime)
            .addHeader("CheckSum", checkSum)
            .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .add("templateid", getString(R.string.netease_sms_template_id))
            .add("mobile", mobile)
            .add("codeLen", 6)
            .asClass(CodeLoginModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(::onSmsCodeResult, ::onSmsCodeError)
    }

    private fun onSmsCodeResult(model: CodeLoginModel) {
        hideLoading()
        if (model.code == 200) {
            showSuccessTip(findViewById(R.id.topBar), "验证码已发送")
            // The answer's obj is kept as the code to check. It is saved with the send time and
            // the number so that a restart keeps all three.
            verifyCode = model.obj
            lastSendTime = System.currentTimeMillis()
            findViewById<QMUIAlphaTextView>(R.id.login_code_get)!!.text = "60s后重新获取"
            findViewById<QMUIAlphaTextView>(R.id.login_code_get)!!.isEnabled = false
            countdownHandler.startCountdown()
            spUtils.putLong("time", lastSendTime)
            spUtils.putString2("code", verifyCode)
            spUtils.putString2("mobile", mobile)
        } else {
            // Shows desc when it has text, otherwise msg.
            showErrorTip(findViewById(R.id.topBar), if (model.desc.isEmpty()) model.msg else model.desc)
        }
    }

    private fun onSmsCodeError(t: Throwable) {
        hideLoading()
        showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！")
    }

    private fun submitLogin() {
        if (!findViewById<ImageView>(R.id.login_policy_agree)!!.isSelected) {
            showErrorTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        val phone = findViewById<EditText>(R.id.login_mobile)!!.text.toString()
        if (phone.isEmpty()) {
            showErrorTip(findViewById(R.id.topBar), "请输入手机号码")
            return
        }
        if (phone.length != 11) {
            showErrorTip(findViewById(R.id.topBar), "手机号码有误")
            return
        }
        val code = findViewById<EditText>(R.id.login_code)!!.text.toString()
        if (code.isEmpty()) {
            showErrorTip(findViewById(R.id.topBar), "请输入短信验证码")
            return
        }
        // Both the code and the number must match the last send, so changing the number after
        // sending fails here even with the right code.
        if (verifyCode == code && mobile == phone) {
            showLoading("正在登录")
            // The phone number serves as nickname, username and password.
            registerAndLogin(phone, phone, phone)
        } else {
            showErrorTip(findViewById(R.id.topBar), "验证码错误")
        }
    }

    private fun registerAndLogin(nickName: String, username: String, password: String) {
        // Encrypted once here; onRegisterResult gets this value to store and the plain one in case
        // it has to log in instead.
        val encrypted = CryptoUtils.encrypt(password)
        RxHttp.postForm("api/doRegisterOnNew")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", encrypted)
            .add("loginType", "6")
            .add("nickName", nickName)
            .add("appname", getString(R.string.app_name))
            .add("packageName", App.getInstance().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ onRegisterResult(encrypted, username, password, it) }, ::onRegisterError)
    }

    private fun onRegisterResult(password: String, username: String, rawPassword: String, model: ApiModel) {
        if (model.code == 200) {
            hideLoading()
            // Clearing the saved time and code ends any restored countdown, so the same code can't
            // be used again after a restart; the number is kept to prefill the field.
            spUtils.putLong("time", 0L)
            spUtils.putString2("code", "")
            val toast = Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT)
            toast.show()
            val user = model.obj
            // The stored user keeps the encrypted form of the password.
            user.password = password
            UserManager.getInstance().saveUser(user)
            // A login started from a purchase goes on to the VIP center for a user who is not VIP,
            // and this page still finishes with RESULT_OK.
            if (fromBuy && user.isVip == 0) {
                startActivity(Intent(this, VipCenterActivity::class.java))
            }
            setResult(RESULT_OK)
            finish()
        } else if (model.code == 1) {
            // Registration answered with code 1: log in with the same account instead
            loginByAccount(username, rawPassword)
        } else {
            // Loading is hidden here and on success but not for code 1; there it stays up until
            // onLoginResult hides it.
            hideLoading()
            if (TextUtils.isEmpty(model.msg)) {
                showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！")
            } else {
                showErrorTip(findViewById(R.id.topBar), model.msg)
            }
        }
    }

    private fun onRegisterError(t: Throwable) {
        hideLoading()
        showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！")
    }

    private fun loginByAccount(username: String, password: String) {
        // Takes the plain password and encrypts it again, in the same way registration did.
        val pwd = CryptoUtils.encrypt(password)
        RxHttp.postForm("api/doLoginOnNew")
            .add("appid", "YOUR_APP_ID")
            .add("username", username)
            .add("pwd", pwd)
            .add("loginType", "6")
            .add("appname", getString(R.string.app_name))
            .add("packageName", App.getInstance().packageName)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ onLoginResult(pwd, it) }, ::onLoginError)
    }

    private fun onLoginResult(password: String, model: ApiModel) {
        hideLoading()
        if (model.code == 200) {
            spUtils.putLong("time", 0L)
            spUtils.putString2("code", "")
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
            val user = model.obj
            user.password = password
            UserManager.getInstance().saveUser(user)
            if (fromBuy && user.isVip == 0) {
                startActivity(Intent(this, VipCenterActivity::class.java))
            }
            setResult(RESULT_OK)
            finish()
        } else {
            // An empty msg falls back to the network-error tip.
            if (TextUtils.isEmpty(model.msg)) {
                showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！")
            } else {
                showErrorTip(findViewById(R.id.topBar), model.msg)
            }
        }
    }

    private fun onLoginError(t: Throwable) {
        hideLoading()
        showErrorTip(findViewById(R.id.topBar), "登录失败")
    }
}
