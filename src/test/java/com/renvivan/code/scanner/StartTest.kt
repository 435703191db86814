package com.renvivan.code.scanner

import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import backend.Backend
import com.renvivan.code.scanner.activity.LauncherActivity
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.activity.StartActivity
import com.renvivan.code.scanner.base.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var backend: Backend? = null

    @After
    fun stop() {
        backend?.stop()
    }

    private fun startToLauncher(): LauncherActivity {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.privacy_agree).performClick()
        assertTrue(start.isFinishing)
        return follow(start, LauncherActivity::class.java).get()
    }

    @Test
    fun startReachesMainWithTheBackendConfig() {
        backend = Backend.start(18089)
        AppConfig.adHidden = false
        val launcher = startToLauncher()
        val main = follow(launcher, MainActivity::class.java).get()
        assertTrue(launcher.isFinishing)
        assertFalse(main.isFinishing)
        // the stand-in's config for this package closes ads (closeAd=1)
        assertTrue(AppConfig.adHidden)
        // main asks for the function switches and the app version
        waitUntil { backend!!.received("api/appIsRenew").isNotEmpty() }
        assertEquals(1, backend!!.received("api/switch/getSwitchValueByParam").size)
    }

    @Test
    fun failingAdConfigIsAskedThreeTimesThenMainOpens() {
        val hits = AtomicInteger()
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 18089), 0)
        failing.createContext("/") { exchange ->
            if (exchange.requestURI.path.endsWith("api/queryAdIdByPackage")) hits.incrementAndGet()
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        }
        failing.start()
        try {
            AppConfig.adHidden = false
            val launcher = startToLauncher()
            follow(launcher, MainActivity::class.java)
            assertEquals(3, hits.get())
            // no reply came, so nothing closed the ads
            assertFalse(AppConfig.adHidden)
        } finally {
            failing.stop(0)
        }
    }

    @Test
    fun declineFinishesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_disagree).performClick()
        assertTrue(start.isFinishing)
        assertEquals(null, org.robolectric.Shadows.shadowOf(start).nextStartedActivity)
    }
}
