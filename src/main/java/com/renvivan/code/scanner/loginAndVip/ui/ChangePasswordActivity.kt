/*
 * Changes the logged-in user's password. The 确定 button in the top bar checks both fields and sends
 * the request, and the eye icons switch each field between hidden and plain text. The new password
 * goes out in its CryptoUtils.encrypt form, and that same value is stored on the user.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.common.CryptoUtils
import com.renvivan.code.scanner.loginAndVip.model.ApiModel
import com.renvivan.code.scanner.manager.UserManager
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_change_password.*
import rxhttp.wrapper.param.RxHttp

/**
 * 修改密码: the new password twice; api/updatePassword with the stored (encrypted) password as
 * the old one. The stored user keeps the new password.
 */
class ChangePasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun init() {
        topBar.setTitle("修改密码")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { changePassword() }
    }

    fun changePasswordBtnClick(v: View) {
        when (v) {
            login_password_op1 -> togglePassword(login_password_op1, login_password1)
            login_password_op2 -> togglePassword(login_password_op2, login_password2)
        }
    }

    private fun togglePassword(op: ImageView, et: EditText) {
        // The icon's selected state means the text is visible; each tap flips that state, and the
        // image and transformation follow it.
        op.isSelected = !op.isSelected
        op.setImageResource(if (op.isSelected) R.mipmap.login_password_show else R.mipmap.login_password_hide)
        et.transformationMethod = if (op.isSelected) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // Changing the transformation moves the cursor, so it is put back at the end of the text.
        et.setSelection(et.length())
    }

    private fun changePassword() {
        val password = login_password1.text.toString()
        if (password.isEmpty()) {
            showErrorTip(topBar, "请输入新密码")
            return
        }
        // The two fields must match exactly, spaces included; no length or character rule is
        // checked.
        if (password != login_password2.text.toString()) {
            showErrorTip(topBar, "两次输入的密码不一致")
            return
        }
        // With no stored user the method returns quietly, before any loading is shown.
        val user = UserManager.getInstance().getUser() ?: return
        val newPwd = CryptoUtils.encrypt(password)
        showLoading("正在修改")
        // The user never types the old password here; the server gets the value already kept on
        // the stored user.
        RxHttp.postForm("api/updatePassword")
            .add("appid", "YOUR_APP_ID")
            .add("username", user.username)
            .add("oldPwd", user.password)
            .add("newPwd", newPwd)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                if (it.code == 200) {
                    // The stored user changes only after a 200 answer; any other code or a network
                    // error leaves it as it was.
                    user.password = newPwd
                    UserManager.getInstance().updateUser(user)
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // Shows the server's msg when it has text, otherwise a generic failure tip.
                    showErrorTip(topBar, if (it.msg.isNullOrEmpty()) "修改失败" else it.msg)
                }
            }, {
                hideLoading()
                showErrorTip(topBar, "修改失败")
            })
    }
}
