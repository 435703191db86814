package com.renvivan.code.scanner

import backend.Backend
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.loginAndVip.model.User
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.loginAndVip.ui.VipCenterActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.util.VipConfigManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VipTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend.start(18089)
        UserManager.getInstance().clearUser()
        VipConfigManager.vipConfig = null
    }

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun openVipSendsSignedOutToSignInAndSignedInToTheVipCentre() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        VipManager.getInstance().openVipOrLogin(main)
        assertEquals(LoginIndexActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        UserManager.getInstance().saveUser(User().apply { id = "1"; username = "13800000000" })
        VipManager.getInstance().openVipOrLogin(main)
        follow(main, VipCenterActivity::class.java)
    }
}
