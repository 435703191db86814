/*
 * Robolectric tests of the VIP flow against a Backend on local port 18089. They cover where
 * openVipOrLogin sends signed-out and signed-in users, how unpaid and paid orders change the user,
 * how expiry clears VIP, and use-count gating. @Before clears the shared user, the cached VIP
 * config and the dialog-shown flag, which are singletons that would otherwise carry over between
 * tests; @After stops the backend so the next test can bind the port. A typical test drives a
 * screen, waits for the request to reach the backend, marks the order paid there, then waits for
 * the app to react.
 */
package com.renvivan.code.scanner

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.loginAndVip.model.VipConfigModel
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.loginAndVip.ui.VipCenterActivity
import com.renvivan.code.scanner.loginAndVip.ui.VipPayForeverActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.FuncSwitchUtils
import com.renvivan.code.scanner.util.VipConfigManager
import com.renvivan.code.scanner.util.pay.AliPayTask
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VipTest {
    private lateinit var backend: Backend

    /** A screen whose action is gated by a use count, as the app's gated screens are. */
    class CountedActivity : BaseActivity() {
        var runs = 0
        override fun getLayoutId() = R.layout.activity_about
        override fun init() {}
        /**
         * Gate with a free count of 2 under a key of its own; the gated test expects the first two
         * calls to reach onAdFinished and the third not to.
         */
        fun act() = checkUseLimit("key_count_test", 2, null)
        override fun onAdFinished() {
            // runs records each pass through the gate; increaseUseCount moves the stored count
            // toward the limit.
            runs++
            increaseUseCount("key_count_test")
        }
    }

    @Before
    fun start() {
        backend = Backend.start(18089)
        UserManager.getInstance().clearUser()
        VipConfigManager.vipConfig = null
        FuncSwitchUtils.setDialogHasShow(false)
    }

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun openVipSendsSignedOutToSignInAndSignedInToAPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        VipManager.getInstance().openVipOrLogin(main)
        // Signed out, the request opens the sign-in screen.
        assertEquals(LoginIndexActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        signInBySmsCode("13900000001")
        VipConfigManager.vipConfig = null // a mine tab still open may have loaded it on the sign-in
        VipManager.getInstance().openVipOrLogin(main)
        follow(main, VipCenterActivity::class.java)
        // With a config whose isOpen is 1 and whose one product has key '0', the same call opens
        // the permanent purchase page instead of the centre.
        VipConfigManager.vipConfig = Gson().fromJson("{code:200,isOpen:1,obj:[{productKey:'0'}]}", VipConfigModel::class.java)
        VipManager.getInstance().openVipOrLogin(main)
        follow(main, VipPayForeverActivity::class.java)
    }

    @Test
    fun unpaidPurchaseLeavesTheUserAndAPaidOrderMakesAVip() {
        signInBySmsCode("13900000002")
        val controller = Robolectric.buildActivity(VipPayForeverActivity::class.java).setup()
        val pay = controller.get()
        // Goods load off the main thread; paying before one is selected would order nothing.
        waitUntil { pay.selectedGoods != null }
        pay.findViewById<View>(R.id.viewWechat).performClick()
        pay.findViewById<View>(R.id.openVip).performClick()
        // the agreement is not ticked: the tip dialog asks first
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOpenVip).performClick()
        waitUntil { backend.received("api/updateVip").isNotEmpty() }
        // single() also asserts that exactly one updateVip request was made; its order number is
        // marked paid later.
        val orderNo = backend.received("api/updateVip").single()["orderNo"]!!
        settle()
        // While the order is unpaid, the user stays non-VIP and the page stays open.
        assertFalse(UserManager.getInstance().isVip)
        assertFalse(pay.isFinishing)

        backend.markOrderPaid(orderNo)
        // The pause and resume lead the page to check the order again, which is now paid, so the
        // page finishes.
        controller.pause().resume()
        waitUntil { pay.isFinishing }
        assertTrue(UserManager.getInstance().isVip)
        // "0" is the permanent VIP type that the account model reports.
        assertEquals("0", UserManager.getInstance().vipType)
    }

    @Test
    fun vipCentreLeavesAnUnpaidUserAndAPaidOrderMakesAVip() {
        signInBySmsCode("13900000005")
        val centre = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        // Prices appear once the centre has its goods, so the click below cannot run before then.
        waitUntil { centre.findViewById<TextView>(R.id.price1).text.isNotEmpty() }
        // nothing paid: the WeChat stand-in answers unpaid and the centre checks no order
        centre.findViewById<View>(R.id.openVip).performClick()
        settle()
        // No updateVip request means the centre checked no order after the unpaid answer.
        assertTrue(backend.received("api/updateVip").isEmpty())
        assertFalse(UserManager.getInstance().isVip)
        assertFalse(centre.isFinishing)

        // the test's own call: Alipay answers paid for the next payment; the centre checks the order
        AliPayTask.paidNext = true
        centre.findViewById<View>(R.id.payAli).performClick()
        centre.findViewById<View>(R.id.openVip).performClick()
        waitUntil { backend.received("api/updateVip").isNotEmpty() }
        // Marking the order paid lets the centre's check grant VIP and finish the screen.
        backend.markOrderPaid(backend.received("api/updateVip").first()["orderNo"]!!)
        waitUntil { centre.isFinishing }
        assertTrue(UserManager.getInstance().isVip)
        // granted by the backend's order check, not by the centre's own fallback
        assertFalse(UserManager.getInstance().user.openVipFaild)
    }

    @Test
    fun vipExpiryClearsTheUser() {
        signInBySmsCode("13900000003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the device still holds a VIP the backend no longer has
        UserManager.getInstance().saveUser(UserManager.getInstance().user.apply { isVip = 1 })
        // The backend never gave this account VIP, so the check clears the local VIP and shows a
        // tip dialog.
        FuncSwitchUtils.checkVipStatus()
        waitUntil { !UserManager.getInstance().isVip }
        val tip = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMsg)
        assertEquals("您的会员已失效，请重新开通", tip.text.toString())
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming the tip closes it and opens the VIP centre from main.
        dialog.findViewById<View>(R.id.tvPositive).performClick()
        assertFalse(dialog.isShowing)
        follow(main, VipCenterActivity::class.java)
    }

    @Test
    fun gatedActionRunsUnderItsFreeCountThenOpensTheVipFlow() {
        signInBySmsCode("13900000004")
        val screen = Robolectric.buildActivity(CountedActivity::class.java).setup().get()
        screen.act()
        screen.act()
        // Both calls were within the free count of two, so each reached onAdFinished.
        assertEquals(2, screen.runs)
        VipConfigManager.vipConfig = null // a mine tab left by an earlier test may have loaded it on the sign-in
        // The third call is over the limit: runs stays 2 and the VIP flow opens instead.
        screen.act()
        assertEquals(2, screen.runs)
        follow(screen, VipCenterActivity::class.java)
    }

    /** Lets the last answers reach the main thread. */
    private fun settle() {
        // Ten rounds of idle plus a 30 ms sleep give about 300 ms for replies from worker threads
        // to post to the main looper and run; a single idle would miss answers that arrive later.
        repeat(10) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }
}
