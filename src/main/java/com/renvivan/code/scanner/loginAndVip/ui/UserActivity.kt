/*
 * Shows the signed-in user's profile and VIP status, both read from UserManager, and routes clicks
 * to password change, the VIP center, logout or account deletion. init registers vipLauncher
 * before anything else runs and then fills both sections. A return from the VIP center with
 * RESULT_OK redraws only the VIP section. Each click passes through ThrottleUtils first. Deletion
 * needs a dialog confirmation, then posts the stored username and password. It logs out and closes
 * the screen only when the reply code is 200.
 */
package com.renvivan.code.scanner.loginAndVip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.helper.VipTypeNames
import com.renvivan.code.scanner.loginAndVip.model.AdConfigModel
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.activity_user.*
import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp

/**
 * 个人中心Activity
 * 
 * 功能：
 * 1. 展示用户信息（用户名/昵称）
 * 2. VIP状态显示和续费
 * 3. 修改密码（账号登录）
 * 4. 退出登录
 * 5. 注销账号
 */
class UserActivity : BaseActivity() {

    /**
     * Stays null until init registers it, and launch is skipped while it is null.
     */
    private var vipLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user
    }

    override fun init() {
        // 设置标题
        topBar.setTitle("个人中心")
        val backButton = topBar.addLeftBackImageButton()
        // The back button closes the screen through ClickDebounceListener with a 500 ms window,
        // not through the default back handling.
        backButton.setOnClickListener(ClickDebounceListener(backButton, 500, this))

        // 注册VIP页面结果回调
        vipLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                // 返回成功，刷新VIP状态
                updateVipState()
            }
        }

        // 显示用户信息
        showUserInfo()
        
        // 刷新VIP状态
        updateVipState()
    }

    /**
     * 显示用户信息
     */
    private fun showUserInfo() {
        val user = UserManager.getInstance().getUser()
        // Only account logins (loginType "1") show the username and the change-password entry;
        // every other login type shows the nickname and hides that entry.
        if ("1" == user.loginType) {
            // 账号登录，显示账号
            username.text = user.username
            nick.text = user.username
            changePassword.visibility = View.VISIBLE
        } else {
            // 其他登录方式，显示昵称
            username.text = user.nickName
            nick.text = user.nickName
            changePassword.visibility = View.GONE
        }
    }

    /**
     * 刷新VIP状态显示
     */
    private fun updateVipState() {
        val user = UserManager.getInstance().getUser()
        // vipType "0" shows "长期" as the remaining days. Any other type shows vipDay and hides
        // limitDayLayout when vipDay is empty. Only that inner branch changes limitDayLayout, so
        // the long-term and non-VIP branches keep its current visibility.
        if (UserManager.getInstance().isVip()) {
            // VIP已开通
            continueVip.visibility = View.GONE
            vipState.text = "已开通会员"
            vipType.text = VipTypeNames.nameOf(user.vipType)
            
            if ("0" == user.vipType) {
                // 长期会员
                vipAvailableDays.text = "长期"
            } else {
                if (TextUtils.isEmpty(user.vipDay)) {
                    limitDayLayout.visibility = View.GONE
                } else {
                    limitDayLayout.visibility = View.VISIBLE
                    vipAvailableDays.text = user.vipDay
                }
            }
        } else {
            // VIP未开通
            continueVip.visibility = View.VISIBLE
            vipState.text = "未开通会员"
            vipType.text = "普通用户"
            vipAvailableDays.text = "0"
        }
    }

    /**
     * 点击事件处理
     */
    fun userBtnClick(view: View) {
        // When checkDefaultThrottle returns true the click is dropped before any branch runs.
        if (ThrottleUtils.checkDefaultThrottle()) {
            return
        }
        if (view == changePassword) {
            // 修改密码
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity::class.java, arrayOf())
        } else if (view == continueVip) {
            // 续费/开通VIP
            vipLauncher?.launch(Intent(this, VipCenterActivity::class.java))
        } else if (view == loginOut) {
            // 退出登录
            UserManager.getInstance().logout()
            // The toast and finish run after UserManager logout has been called.
            android.widget.Toast.makeText(
                this@UserActivity,
                "退出登录成功",
                android.widget.Toast.LENGTH_SHORT
            ).show()
            finish()
        } else if (view == delAccount) {
            // 注销账号
            showDeleteDialog()
        }
    }

    /**
     * 显示注销确认对话框
     */
    private fun showDeleteDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(mActivity)
        // The whole warning is set as the dialog title; only the "注销" action goes on to the
        // request.
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("注销") { dialog, _ ->
                dialog.dismiss()
                deleteAccount()
            }
            .show()
    }

    /**
     * 执行注销账号
     */
    private fun deleteAccount() {
        showLoading()
        val request = RxHttp.postForm("api/delAccount")
        // The username and password are read from UserManager when the request is built; for
        // account logins the password is the encrypted value that LoginPasswordActivity saved.
        request.add("username", UserManager.getInstance().getUser().username)
        request.add("appid", "YOUR_APP_ID")
        request.add("password", UserManager.getInstance().getUser().password)

        // The reply is parsed as AdConfigModel and only its code is read.
        request.asClass(AdConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(
                { adConfigModel ->
                    hideLoading()
                    // Only code 200 logs out and closes the screen. Any other code, or a request
                    // error, shows the same tip and leaves the user logged in.
                    if (adConfigModel.code == 200) {
                        UserManager.getInstance().logout()
                        android.widget.Toast.makeText(
                            this@UserActivity,
                            "注销成功",
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        showErrorTip(topBar, "注销失败，请重试")
                    }
                },
                { error ->
                    hideLoading()
                    showErrorTip(topBar, "注销失败，请重试")
                }
            )
    }

    /**
     * 防抖点击监听器
     */
    class ClickDebounceListener(
        private val target: View,
        private val delay: Long,
        private val activity: UserActivity
    ) : View.OnClickListener {
        /**
         * Compares the current time with the timestamp read from the target's tag and finishes the
         * activity only when more than delay ms have passed. For example, with delay 500 and a
         * stored 1000, a click at 1400 gives 400 and is ignored, while one at 1600 gives 600,
         * stores 1600 and finishes. A Checkable target always passes.
         */
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastTime = target.getViewTag()
            if (currentTime - lastTime > delay || target is Checkable) {
                target.setViewTag(currentTime)
                // 执行返回
                activity.finish()
            }
        }
    }
}
