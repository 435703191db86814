package com.renvivan.code.scanner

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** [root] and every view under it. */
fun views(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

/** Runs the main looper (and lets other threads answer) until [done] holds. */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    }
    fail("timed out")
}

/** Waits for [from] to start an activity of [cls], then creates and resumes it as the app would. */
fun <T : Activity> follow(from: Activity, cls: Class<T>, timeoutMs: Long = 15000): ActivityController<T> {
    var intent: android.content.Intent? = null
    waitUntil(timeoutMs) {
        intent = shadowOf(from).nextStartedActivity ?: intent
        intent?.component?.className == cls.name
    }
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Signs in as the app does: the sign-in screen, the agreement ticked, the SMS code the backend stand-in sent. */
fun signInBySmsCode(phone: String) {
        val login = Robolectric.buildActivity(LoginIndexActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_policy).performClick()
        login.findViewById<EditText>(R.id.login_mobile).setText(phone)
        login.findViewById<View>(R.id.login_code_get).performClick()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LoginCodeW", Context.MODE_PRIVATE)
        waitUntil { prefs.getString("code", "")!!.isNotEmpty() }
        login.findViewById<EditText>(R.id.login_code).setText(prefs.getString("code", ""))
        login.findViewById<View>(R.id.login).performClick()
        waitUntil { login.isFinishing }
}
