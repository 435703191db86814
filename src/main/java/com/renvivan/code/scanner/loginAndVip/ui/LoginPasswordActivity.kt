/*
 * Runs the password login screen: it checks the typed account, password and policy consent, then
 * posts a login form with the password encrypted by CryptoUtils. fromBuy is read from the "isBuy"
 * extra in init and is read again only after a successful login. The encrypted password is passed
 * from doLogin to onLoginSuccess and stored on the saved user. A successful reply returns
 * RESULT_OK to the caller. A failed reply shows the server message or a generic tip and leaves the
 * screen open.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.common.CryptoUtils
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.loginAndVip.model.ApiModel
import kotlinx.android.synthetic.main.activity_login_password.*
import com.renvivan.code.scanner.R
import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp

class LoginPasswordActivity : BaseActivity() {

    /**
     * When true, a successful login by a user whose isVip is 0 also opens VipCenterActivity before
     * this screen closes.
     */
    private var fromBuy = false

    override fun getLayoutId(): Int {
        return R.layout.activity_login_password
    }

    override fun init() {
        // 设置顶部栏
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        // Alpha 0 makes the top bar background fully transparent.
        topBar.setBackgroundAlpha(0)
        
        // 获取isBuy参数
        fromBuy = intent.getBooleanExtra("isBuy", false)
    }

    /**
     * Chooses its action by comparing the clicked view with each known view, so a click on any
     * other view does nothing.
     */
    fun loginPasswordBtnClick(v: View) {
        if (v == login_password_op) {
            // The selected flag decides both the icon and the transformation: selected shows the
            // password as plain text, unselected masks it.
            login_password_op.isSelected = !login_password_op.isSelected
                if (login_password_op.isSelected) {
                    login_password_op.setImageResource(R.mipmap.login_password_show)
                    login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    login_password_op.setImageResource(R.mipmap.login_password_hide)
                    login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            login_password.setSelection(login_password.length())
        } else if (v == login_turn_code) {
            // 切换到验证码登录
            finish()
        } else if (v == login) {
            validateAndLogin()
        } else if (v == login_privacy_policy) {
            PrivacyActivity.start(mActivity, 0)
        } else if (v == login_user_agreement) {
            PrivacyActivity.start(mActivity, 1)
        } else if (v == login_policy) {
            // This selected flag is the only record of consent, and validateAndLogin reads it
            // before it sends anything.
            login_policy_agree.isSelected = !login_policy_agree.isSelected
            if (login_policy_agree.isSelected) {
                login_policy_agree.setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                login_policy_agree.setImageResource(R.mipmap.login_checkbox_nor)
            }
        }
    }

    /**
     * 验证输入并执行登录
     */
    private fun validateAndLogin() {
        // The checks run in order: account, then password, then consent. The first one that fails
        // shows its tip and stops, so only one error appears. Only an empty string fails; text
        // made only of spaces passes.
        val account = login_account.text.toString()
        if (account.isEmpty()) {
            showErrorTip(topBar, "请输入账号")
            return
        }

        val password = login_password.text.toString()
        if (password.isEmpty()) {
            showErrorTip(topBar, "请输入密码")
            return
        }

        // 检查是否已同意政策
        if (!login_policy_agree.isSelected) {
            showErrorTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }

        // 显示加载提示
        showLoading("正在登录")
        // The loading indicator shown here is hidden again by onLoginSuccess or onLoginFailure,
        // whichever runs.
        doLogin(account, password)
    }

    /**
     * 执行登录请求
     */
    private fun doLogin(account: String, password: String) {
        // 加密密码
        val encryptedPassword = CryptoUtils.encrypt(password)

        val request = RxHttp.postForm("api/doLoginOnNew")
        request.add("appid", "YOUR_APP_ID")
        request.add("username", account)
        request.add("pwd", encryptedPassword)
        // UserActivity treats a user whose loginType is "1" as an account login and only then
        // offers the password change.
        request.add("loginType", "1")
        request.add("appname", getString(R.string.app_name))
        request.add("packageName", App.getInstance().packageName)

        // RxLife.toMain delivers the result on the main thread and ties the subscription to this
        // activity's lifecycle.
        request.asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { apiModel ->
                    onLoginSuccess(apiModel, encryptedPassword)
                },
                { error ->
                    onLoginFailure(error)
                }
            )
    }

    private fun onLoginSuccess(apiModel: ApiModel, encryptedPassword: String) {
        hideLoading()
        // Only code 200 counts as success. For any other code the server's msg is shown, or a
        // generic network tip when msg is null or empty.
        if (apiModel.code == 200) {
            android.widget.Toast.makeText(
                this@LoginPasswordActivity,
                "登录成功",
                android.widget.Toast.LENGTH_SHORT
            ).show()

            // The encrypted password replaces whatever the reply carried, so the saved user holds
            // the same form that UserActivity later sends when deleting the account.
            val user = apiModel.obj
            // 设置加密后的密码
            user.password = encryptedPassword
            // 保存登录信息
            UserManager.getInstance().saveUser(user)

            // 判断是否需要跳转到VIP页面
            if (fromBuy && user.isVip == 0) {
                AnkoInternals.internalStartActivity(this@LoginPasswordActivity, VipCenterActivity::class.java, arrayOf())
            }

            // RESULT_OK is set even when the VIP center was just opened, so the caller still
            // learns that the login succeeded.
            setResult(RESULT_OK)
            finish()
        } else {
            if (TextUtils.isEmpty(apiModel.msg)) {
                showErrorTip(topBar, "网络异常，请重试！")
            } else {
                showErrorTip(topBar, apiModel.msg)
            }
        }
    }

    /**
     * The throwable is not inspected, so every transport or parsing error shows the same tip.
     */
    private fun onLoginFailure(error: Throwable) {
        hideLoading()
        showErrorTip(topBar, "登录失败")
    }
}
