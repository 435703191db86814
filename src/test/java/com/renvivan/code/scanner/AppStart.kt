package com.renvivan.code.scanner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import backend.Backend
import com.renvivan.code.scanner.activity.LauncherActivity
import com.renvivan.code.scanner.activity.MainActivity
import com.renvivan.code.scanner.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): runs the app from its MAIN/LAUNCHER activity with the backend
 * stand-in running, accepts the privacy dialog, follows the app to MainActivity, opens each of its tabs and saves a
 * PNG of each screen under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    private val dir = File("target/screens").apply { mkdirs() }

    private fun save(activity: Activity, name: String) = save(activity.window.decorView, name)

    private fun save(view: View, name: String) {
        waitUntil { true }
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${File(dir, "$name.png").absolutePath}")
    }

    @Test
    fun start() {
        val backend = Backend.start(18089)
        try {
            val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
            val dialog = ShadowDialog.getLatestDialog()
            save(dialog.window!!.decorView, "1-privacy")
            dialog.findViewById<TextView>(R.id.privacy_agree).performClick()
            val launcher = follow(start, LauncherActivity::class.java).get()
            save(launcher, "2-launcher")
            val main = follow(launcher, MainActivity::class.java).get()
            save(main, "3-main")
            val tabs = main.findViewById<android.view.ViewGroup>(R.id.main_tabs)
            for (i in 0 until tabs.childCount) {
                tabs.getChildAt(i).performClick()
                save(main, "4-tab-$i")
            }
        } finally {
            backend.stop()
        }
    }
}
