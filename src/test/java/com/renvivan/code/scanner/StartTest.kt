/*
 * Robolectric tests of the app's start path: the privacy dialog on StartActivity, the move through
 * LauncherActivity to MainActivity, and how that path reacts to a local server on port 18089 that
 * answers or fails. startToLauncher accepts the dialog and returns the launcher, which the flow
 * tests then follow onward. The last test visits every tab, first signed out and then signed in.
 * On each tab it taps every control that has a click listener. With place and touched,
 * assertUsable checks that each clickable view has a size, lies on screen or inside a scrolling
 * parent, and is what a touch at its centre reaches.
 */
package com.renvivan.code.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var backend: Backend? = null

    @After
    fun stop() {
        backend?.stop()
    }

    private fun startToLauncher(): LauncherActivity {
        // setup() drives create, start and resume, so the privacy dialog is already showing when
        // getLatestDialog is read.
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
        // AppConfig is shared static state, so it is reset first; the later assertTrue then proves
        // that this run set the flag.
        AppConfig.adHidden = false
        val launcher = startToLauncher()
        val main = follow(launcher, MainActivity::class.java).get()
        assertTrue(launcher.isFinishing)
        assertFalse(main.isFinishing)
        // the stand-in's config for this package closes ads (closeAd=1)
        assertTrue(AppConfig.adHidden)
        // main asks for the function switches and the app version
        waitUntil { backend!!.received("api/appIsRenew").isNotEmpty() }
        // Counted only after the renew request has arrived, so exactly one switch request must be
        // in by then.
        assertEquals(1, backend!!.received("api/switch/getSwitchValueByParam").size)
    }

    @Test
    fun failingAdConfigIsAskedThreeTimesThenMainOpens() {
        val hits = AtomicInteger()
        // Binds the port the Backend would use, so the app reaches this server instead; this test
        // starts no Backend, since only one server can hold 18089.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 18089), 0)
        failing.createContext("/") { exchange ->
            if (exchange.requestURI.path.endsWith("api/queryAdIdByPackage")) hits.incrementAndGet()
            // A 500 with length -1 sends no body, so every request fails, not only the ad query.
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        }
        failing.start()
        try {
            AppConfig.adHidden = false
            val launcher = startToLauncher()
            follow(launcher, MainActivity::class.java)
            // Three hits: the ad query was sent once and repeated twice before main opened.
            assertEquals(3, hits.get())
            // no reply came, so nothing closed the ads
            assertFalse(AppConfig.adHidden)
        } finally {
            // stop(0) frees the port at once, even after a failed assertion, so later tests can
            // bind 18089.
            failing.stop(0)
        }
    }

    @Test
    fun declineFinishesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_disagree).performClick()
        assertTrue(start.isFinishing)
        // No started activity is queued, so declining leaves without opening the launcher.
        assertEquals(null, org.robolectric.Shadows.shadowOf(start).nextStartedActivity)
    }

    /**
     * Screen rectangle from the on-screen position plus the view's size; a 100x40 view at (20,
     * 300) gives Rect(20, 300, 120, 340).
     */
    private fun place(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** The view that a touch at (x, y) on screen reaches: the topmost clickable one, as ViewGroup hands a touch down. */
    private fun touched(v: View, x: Int, y: Int): View? {
        // A hidden view, or one whose rectangle misses the point, takes no touch, so its whole
        // subtree is skipped.
        if (v.visibility != View.VISIBLE || !place(v).contains(x, y)) return null
        val children = (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty()
        // Children are tried from the highest z down, and at equal z the later child comes first,
        // because the stable sort keeps child order and asReversed flips it; if no child takes the
        // touch, v takes it when it is clickable.
        return children.sortedBy { it.z }.asReversed().firstNotNullOfOrNull { touched(it, x, y) } ?: v.takeIf { it.isClickable }
    }

    /** Every control shown on [root] has a size, lies on the screen (or in a view that scrolls) and is what a touch at its centre reaches. */
    private fun assertUsable(root: View, screen: String) {
        val screenRect = place(root)
        for (v in views(root).filter { it.isShown && it.isClickable }) {
            val at = place(v)
            // Names the view by its resource entry name, or by its text when getResourceEntryName
            // throws because the view has no id.
            val where = "$screen: ${v.javaClass.simpleName} ${runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() ?: (v as? TextView)?.text} at $at"
            assertTrue("0 px: $where", !at.isEmpty)
            var scroller = v.parent as? View
            // Climbs to the nearest ancestor that can scroll either way on either axis; a control
            // inside such an ancestor may lie beyond the screen.
            while (scroller != null && listOf(-1, 1).none { scroller!!.canScrollVertically(it) || scroller!!.canScrollHorizontally(it) }) scroller = scroller.parent as? View
            // Without a scrolling ancestor the control must lie inside the root's rectangle; with
            // one, it is judged against the scroller's area instead.
            val shown = scroller?.let { place(it) } ?: screenRect.also { assertTrue("off the screen: $where", it.contains(at)) }
            // A control scrolled out of its scroller's area cannot be touched now, so the reach
            // check is skipped.
            if (!shown.contains(at.centerX(), at.centerY())) continue
            // Passes when v is the reached view or any of its parents, so a clickable child that
            // takes the touch inside v also counts.
            assertTrue("not reached by a touch: $where", generateSequence(touched(root, at.centerX(), at.centerY())) { it.parent as? View }.any { it === v })
        }
    }

    private fun tap(v: View) {
        val window = place(v.rootView)
        // Touch coordinates are relative to the window, so the view's screen rectangle is shifted
        // by the root view's origin.
        val at = place(v).apply { offset(-window.left, -window.top) }
        val time = SystemClock.uptimeMillis()
        // DOWN and UP with the same time and point form a plain tap routed by the real dispatch,
        // so an overlapping view would take the tap away from the target.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) v.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.exactCenterX(), at.exactCenterY(), 0))
        // The queued main-thread work is run, so the tap's effects can be seen by the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps each control on [root] and checks the dialog or the screen (once each, kept in [opened]) that it opens. */
    private fun tapEach(activity: Activity, root: View, screen: String, opened: MutableSet<String>) {
        for (v in views(root).filter { it.isShown && it.hasOnClickListeners() }) {
            // Kept so that only a dialog this tap opened is checked and dismissed.
            val before = ShadowDialog.getLatestDialog()
            tap(v)
            assertUsable(root.rootView, "$screen after a tap")
            // Dismissing the dialog keeps it from covering the controls tapped next.
            ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }?.let { assertUsable(it.window!!.decorView, "$screen, dialog"); it.dismiss() }
            // Drains every activity the tap started. opened.add is false for a class seen before,
            // so each screen is built and checked once over the whole test.
            generateSequence { shadowOf(activity).nextStartedActivity }.filter { opened.add(it.component!!.className) }.toList().forEach { intent: Intent ->
                val next = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
                assertUsable(next.window.decorView, "$screen > ${next.javaClass.simpleName}")
            }
        }
    }

    /**
     * The qualifiers give a 360x740 dp screen at xxhdpi, the size every layout check here runs at.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xxhdpi")
    fun onAPhoneEachControlWithinThreeTouchesOfTheStartIsReached() {
        backend = Backend.start(18089)
        // the user allows what the screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val privacy = ShadowDialog.getLatestDialog()
        assertUsable(privacy.window!!.decorView, "privacy")
        // Tapped through touch dispatch rather than performClick, so the agree button must also be
        // reachable by a touch.
        tap(privacy.findViewById(R.id.privacy_agree))
        val main = follow(follow(start, LauncherActivity::class.java).get(), MainActivity::class.java).get()
        val opened = HashSet<String>()
        val tabs = main.findViewById<ViewGroup>(R.id.main_tabs)
        // The second pass runs after an SMS sign-in, so controls shown only to a signed-in user
        // are also tapped.
        for (signedIn in listOf(false, true)) {
            if (signedIn) signInBySmsCode("13800000027")
            for (i in 0 until tabs.childCount) {
                tap(tabs.getChildAt(i))
                assertUsable(main.window.decorView, "tab $i")
                tapEach(main, main.findViewById(R.id.main_container), "tab $i", opened)
            }
        }
        // At least ten distinct screens must have opened; the set's contents appear in the failure
        // message.
        assertTrue(opened.toString(), opened.size >= 10)
    }
}
