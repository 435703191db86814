package com.renvivan.code.scanner

import android.graphics.Bitmap
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

/**
 * The app as the tests run it (robolectric.properties names it): App itself, after one bitmap is
 * made on the main thread, so that Robolectric's native graphics runtime is loaded there and not
 * first on a worker thread (Glide, image saves), where loading it aborts the JVM. Starting an
 * activity that the manifest does not declare fails, as on a device.
 */
class TestApp : App() {
    override fun onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        shadowOf(this).checkActivities(true)
        super.onCreate()
    }
}
