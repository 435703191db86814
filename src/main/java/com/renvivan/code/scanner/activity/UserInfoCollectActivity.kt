/*
 * Shows the personal information collection screen: a top bar with a back button and four text
 * rows, each row opening PrivacyActivity with its own code. init sets the title, wires the back
 * button and then binds the rows. Each click goes through a listener that compares the current
 * time with the time last stored on its view by setViewTag, so a second tap inside the window does
 * nothing. launch opens the screen only for a logged-in user and sends anyone else to the login
 * screen.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.activity_user_info.*
import org.jetbrains.anko.startActivity

class UserInfoCollectActivity : BaseActivity() {

    // Click listeners that ignore repeated clicks within the given interval (ms)
    class TopBarBackListener(
        private val target: View,
        private val interval: Long,
        private val activity: UserInfoCollectActivity
    ) : View.OnClickListener {
        /**
         * A click counts only when more than interval ms have passed since the stored time, or
         * when the view is Checkable. For example, with 500, a tap at 1000 is stored; a tap at
         * 1400 is 400 ms later, so it is dropped and the tag stays 1000; a tap at 1501 passes. The
         * cast throws unless target is a QMUIAlphaImageButton.
         */
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - target.getViewTag() > interval || target is Checkable) {
                // The time is stored before acting, so the window counts from this accepted click.
                target.setViewTag(current)
                (target as QMUIAlphaImageButton).let {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Uses the same throttle as the back listener, but casts target to TextView and opens
     * PrivacyActivity with code 4. The three classes below differ only in the code they pass: 5, 6
     * or 7.
     */
    class UserInfoClickListener(
        private val target: View,
        private val interval: Long,
        private val activity: UserInfoCollectActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(current)
                (target as TextView).let {

                    PrivacyActivity.start(activity, 4)
                }
            }
        }
    }

    class IdCardClickListener(
        private val target: View,
        private val interval: Long,
        private val activity: UserInfoCollectActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(current)
                (target as TextView).let {

                    PrivacyActivity.start(activity, 5)
                }
            }
        }
    }

    class ServiceClickListener(
        private val target: View,
        private val interval: Long,
        private val activity: UserInfoCollectActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(current)
                (target as TextView).let {

                    PrivacyActivity.start(activity, 6)
                }
            }
        }
    }

    class DeviceClickListener(
        private val target: View,
        private val interval: Long,
        private val activity: UserInfoCollectActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(current)
                (target as TextView).let {

                    PrivacyActivity.start(activity, 7)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun init() {
        topBar.setTitle("个人信息收集清单")
        // The button from addLeftBackImageButton is both the listener's target and the view it is
        // set on, so its throttle time lives on that button.
        topBar.addLeftBackImageButton().let {
            it.setOnClickListener(
                TopBarBackListener(it, 500, this)
            )
        }

        bindClickListeners()
    }

    /**
     * Each row's listener gets that row as its target, so each row keeps its own last-click time
     * and quick taps on different rows do not block each other.
     */
    private fun bindClickListeners() {
        tvUserInfo.let {
            it.setOnClickListener(
                UserInfoClickListener(it, 500, this@UserInfoCollectActivity)
            )
        }
        tvUserIdCardInfo.let {
            it.setOnClickListener(
                IdCardClickListener(it, 500, this@UserInfoCollectActivity)
            )
        }
        tvUserServiceInfo.let {
            it.setOnClickListener(
                ServiceClickListener(it, 500, this@UserInfoCollectActivity)
            )
        }
        tvUserDevice.let {
            it.setOnClickListener(
                DeviceClickListener(it, 500, this@UserInfoCollectActivity)
            )
        }
    }

    companion object {
        fun launch(context: Context) {
            // When the user is not logged in, the login screen opens in place of this activity.
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<UserInfoCollectActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
