/*
 * Drives the sign-in, account and policy screens under Robolectric against a local Backend on port
 * 18089. It checks both what the screens do (result codes, tips in the latest dialog, visibility,
 * started intents) and which requests the backend received. Each test starts its own Backend and
 * clears the stored user, and the backend is stopped afterwards. signInBySms is the shared path:
 * it ticks the agreement, asks for a code, reads that code from the "LoginCodeW" preferences,
 * enters it and waits for the screen to finish. latestTip, collect and click walk a dialog's view
 * tree to read or tap its texts.
 */
package com.renvivan.code.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import androidx.recyclerview.widget.RecyclerView
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.activity.PrivacyActivity
import com.renvivan.code.scanner.loginAndVip.ui.ChangePasswordActivity
import com.renvivan.code.scanner.loginAndVip.ui.LoginActivity
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.loginAndVip.ui.LoginPasswordActivity
import com.renvivan.code.scanner.loginAndVip.ui.MineFragment
import com.renvivan.code.scanner.loginAndVip.ui.RegisterActivity
import com.renvivan.code.scanner.loginAndVip.ui.UserActivity
import com.renvivan.code.scanner.loginAndVip.ui.VipCenterActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.VipConfigManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Nullable so that one test can stop the backend early and leave it null, and stop() then does
     * nothing.
     */
    private var backend: Backend? = null

    @Before
    fun start() {
        backend = Backend.start(18089)
        // Each test begins with no user signed in, whatever an earlier test left behind.
        UserManager.getInstance().clearUser()
    }

    @After
    fun stop() {
        backend?.stop()
    }

    /**
     * Signs the same phone in by SMS twice. Both passes call doRegisterOnNew, but the first pass
     * signs in from the register answer alone. So the backend records two register calls and a
     * single login call.
     */
    @Test
    fun smsCodeSignsInAndRegistersOnce() {
        val login = signInBySms("13800000001")
        // On success the code screen finishes with RESULT_OK, and the user's username is the phone
        // number.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("13800000001", UserManager.getInstance().user.username)
        UserManager.getInstance().logout()
        signInBySms("13800000001")
        assertTrue(UserManager.getInstance().isLogin)
        // the second time the account exists (code 1), so the screen signs in with doLoginOnNew
        assertEquals(2, backend!!.received("api/doRegisterOnNew").size)
        assertEquals("6", backend!!.received("api/doLoginOnNew").single()["loginType"])
    }

    /**
     * Three refusals, in the order the screen checks them: the agreement comes before the phone
     * number, and a wrong code comes last. Each refusal is read from the texts of the latest
     * dialog.
     */
    @Test
    fun wrongCodeEmptyPhoneAndUntickedAgreementAreRefused() {
        val login = Robolectric.buildActivity(LoginIndexActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_code_get).performClick()
        assertEquals("请阅读并同意隐私政策和用户协议", latestTip())
        login.findViewById<View>(R.id.login_policy).performClick()
        login.findViewById<View>(R.id.login_code_get).performClick()
        assertEquals("请输入手机号码", latestTip())
        // System.out is swapped for a buffer only while the code is requested. The finally block
        // restores it even when the request throws.
        val console = java.io.ByteArrayOutputStream()
        val out = System.out
        System.setOut(java.io.PrintStream(console, true))
        val code = try { requestCode(login, "13800000002") } finally { System.setOut(out) }
        // a person reads the code sent on the backend's console
        assertTrue(console.toString().contains("sms code for 13800000002: $code"))
        // Appending "1" gives a code that can never equal the sent one. For example, 123456
        // becomes 1234561.
        login.findViewById<EditText>(R.id.login_code).setText(code + "1")
        login.findViewById<View>(R.id.login).performClick()
        assertEquals("验证码错误", latestTip())
        assertFalse(UserManager.getInstance().isLogin)
        // A refused code must not reach the register call either.
        assertTrue(backend!!.received("api/doRegisterOnNew").isEmpty())
    }

    /**
     * Creates the account by SMS, signs out, then signs in on the password screen. That screen
     * uses the phone number as both account and password, and the test expects the backend to
     * accept it.
     */
    @Test
    fun passwordSignInFromTheCodeScreenChangesThePassword() {
        signInBySms("13800000003")
        UserManager.getInstance().logout()
        val login = Robolectric.buildActivity(LoginIndexActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_turn_password).performClick()
        val password = follow(login, LoginPasswordActivity::class.java).get()
        password.findViewById<EditText>(R.id.login_account).setText("13800000003")
        password.findViewById<EditText>(R.id.login_password).setText("13800000003")
        password.findViewById<View>(R.id.login_policy).performClick()
        password.findViewById<View>(R.id.login).performClick()
        waitUntil { password.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(password).resultCode)
        assertTrue(UserManager.getInstance().isLogin)
        // single() also proves that the earlier SMS sign-in, being the account's first, sent no
        // doLoginOnNew.
        assertEquals("1", backend!!.received("api/doLoginOnNew").single()["loginType"])

        // a password sign-in (loginType 1) can change its password from the user centre
        val centre = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.changePassword).visibility)
        Thread.sleep(700) // the screen drops taps within 600 ms of the last one (ThrottleUtils)
        centre.findViewById<View>(R.id.changePassword).performClick()
        val change = follow(centre, ChangePasswordActivity::class.java).get()
        change.findViewById<EditText>(R.id.login_password1).setText("newpass1")
        change.findViewById<EditText>(R.id.login_password2).setText("newpass1")
        change.findViewById<View>(R.id.top_bar_right_text).performClick()
        waitUntil { change.isFinishing }
        // The password the app stored after the change must equal the newPwd it sent. So the check
        // holds whether or not the app transforms newpass1 before sending it.
        val saved = UserManager.getInstance().user.password
        assertEquals(saved, backend!!.received("api/updatePassword").single()["newPwd"])
    }

    /**
     * Each screen is filled in, tip_layout is tapped and the form is submitted. Finishing counts
     * as success. The registered user carries loginType 1.
     */
    @Test
    fun olderRegisterAndLoginScreens() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.et_account).setText("olduser1")
        register.findViewById<EditText>(R.id.et_password).setText("secret12")
        register.findViewById<EditText>(R.id.et_password1).setText("secret12")
        register.findViewById<View>(R.id.tip_layout).performClick()
        register.findViewById<View>(R.id.register_btn).performClick()
        waitUntil { register.isFinishing }
        assertEquals("1", UserManager.getInstance().user.loginType)
        UserManager.getInstance().logout()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_account).setText("olduser1")
        login.findViewById<EditText>(R.id.et_password).setText("secret12")
        login.findViewById<View>(R.id.tip_layout).performClick()
        login.findViewById<View>(R.id.btn_login).performClick()
        waitUntil { login.isFinishing }
        assertTrue(UserManager.getInstance().isLogin)
    }

    /**
     * An SMS sign-in hides the change-password entry. Logging out clears the user and closes the
     * screen at once, so no wait is needed.
     */
    @Test
    fun userCentreOfAnSmsSignInLogsOut() {
        signInBySms("13800000004")
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        assertEquals("13800000004", user.findViewById<TextView>(R.id.nick).text.toString())
        assertEquals("未开通会员", user.findViewById<TextView>(R.id.vipState).text.toString())
        Thread.sleep(700) // the screen drops taps within 600 ms of the last one (ThrottleUtils)
        // only an account sign-in (loginType 1) can change its password
        assertEquals(View.GONE, user.findViewById<View>(R.id.changePassword).visibility)
        user.findViewById<View>(R.id.loginOut).performClick()
        assertFalse(UserManager.getInstance().isLogin)
        assertTrue(user.isFinishing)
    }

    /**
     * Deletion goes through a confirmation dialog. click finds the button labelled "注销" and taps
     * it, and the backend must then receive one delAccount for the signed-in phone.
     */
    @Test
    fun deletingTheAccountLogsOut() {
        signInBySms("13800000005")
        val user = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        Thread.sleep(700) // the screen drops taps within 600 ms of the last one (ThrottleUtils)
        user.findViewById<View>(R.id.delAccount).performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "注销")
        waitUntil { user.isFinishing }
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals("13800000005", backend!!.received("api/delAccount").single()["username"])
    }

    /**
     * The last main tab is the mine page. Its VIP button, tapped while signed out, opens the code
     * screen. After sign-in the app goes on to VipCenterActivity and the page shows the phone as
     * the name.
     */
    @Test
    fun mineTabEntriesOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<ViewGroup>(R.id.main_tabs)
        tabs.getChildAt(tabs.childCount - 1).performClick()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
        assertEquals("登录/注册", mine.findViewById<TextView>(R.id.tvPersonal).text.toString())
        // the VIP button of a signed-out user signs in first, then goes on to the VIP page
        mine.findViewById<View>(R.id.ivVip).performClick()
        val login = signInBySms("13800000006", follow(main, LoginIndexActivity::class.java).get())
        follow(login, VipCenterActivity::class.java)
        assertEquals("13800000006", mine.findViewById<TextView>(R.id.tvPersonal).text.toString())
        // Waits for the VIP config to load. The first price query must ask for the "welcome_page"
        // bullet.
        waitUntil { VipConfigManager.vipConfig != null }
        assertEquals("welcome_page", backend!!.received("api/queryVipPriceByKey").first()["bullet"])

        val menu = mine.findViewById<RecyclerView>(R.id.recycler_mine)
        // Each row tap is recorded as the simple class name of the next started intent plus its
        // "type" extra, which is -1 when absent. For example, position 4 yields PrivacyActivity0,
        // meaning type 0.
        val opened = listOf(0, 3, 4, 5, 6, 7).map { position ->
            waitUntil { menu.findViewHolderForAdapterPosition(position) != null }
            menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val intent = shadowOf(main).nextStartedActivity
            intent.component!!.className.substringAfterLast('.') + intent.getIntExtra("type", -1)
        }
        assertEquals(listOf("UserActivity-1", "AboutUsActivity-1", "PrivacyActivity0", "PrivacyActivity3",
            "UserInfoCollectActivity-1", "PrivacyActivity1"), opened)
    }

    @Test
    fun policyPageFromTheBackendOrTheAssetWhenItIsDown() {
        backend!!.stop()
        backend = null
        val offline = Robolectric.buildActivity(PrivacyActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        waitUntil { shadowOf(offline.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl != null }
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(offline.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)

        backend = Backend.start(18089)
        val online = Robolectric.buildActivity(PrivacyActivity::class.java, Intent().putExtra("type", 3)).setup().get()
        waitUntil { shadowOf(online.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl != null }
        assertEquals("http://127.0.0.1:18089/m/policy_sdk_list.html", shadowOf(online.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    /**
     * The code is taken from the "LoginCodeW" preferences the screen writes. The wait ends at the
     * first non-empty value found there.
     */
    private fun requestCode(login: LoginIndexActivity, phone: String): String {
        login.findViewById<EditText>(R.id.login_mobile).setText(phone)
        login.findViewById<View>(R.id.login_code_get).performClick()
        // the code the SMS service sent, as the screen keeps it
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LoginCodeW", Context.MODE_PRIVATE)
        waitUntil { prefs.getString("code", "")!!.isNotEmpty() }
        return prefs.getString("code", "")!!
    }

    /**
     * By default a fresh code screen is built. The VIP test passes the screen the app itself
     * opened instead.
     */
    private fun signInBySms(phone: String, login: LoginIndexActivity = Robolectric.buildActivity(LoginIndexActivity::class.java).setup().get()): LoginIndexActivity {
        // login_policy is tapped first; without it the code request is refused with the agreement
        // tip.
        login.findViewById<View>(R.id.login_policy).performClick()
        login.findViewById<EditText>(R.id.login_code).setText(requestCode(login, phone))
        login.findViewById<View>(R.id.login).performClick()
        waitUntil { login.isFinishing }
        return login
    }

    /**
     * Joins every text of the last-shown dialog in tree order, so a tip split over several
     * TextViews still compares as one string.
     */
    private fun latestTip(): String {
        val texts = ArrayList<String>()
        collect(ShadowDialog.getLatestDialog().window!!.decorView, texts)
        return texts.joinToString("")
    }

    /**
     * Depth-first: a view is visited before its children, and children in index order.
     */
    private fun collect(v: View, into: MutableList<String>) {
        if (v is TextView) into.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), into)
    }

    /**
     * Taps the first TextView, depth-first, whose text equals text exactly, and returns its
     * performClick result. It returns false when nothing matches.
     */
    private fun click(v: View, text: String): Boolean {
        if (v is TextView && v.text.toString() == text) return v.performClick()
        if (v is ViewGroup) for (i in 0 until v.childCount) if (click(v.getChildAt(i), text)) return true
        return false
    }
}
