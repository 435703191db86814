/*
 * Text goes out inline as EXTRA_TEXT, while images and other files go out as FileProvider content
 * URIs with read access granted. Every share is wrapped in a chooser by start.
 */
package com.renvivan.code.scanner.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands text or a file to other apps through the system share sheet.
 */
object ShareUtil {

    @JvmStatic
    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        start(context, intent)
    }

    @JvmStatic
    fun shareImage(context: Context, path: String) {
        shareStream(context, path, "image/*")
    }

    @JvmStatic
    fun shareFile(context: Context, path: String) {
        shareStream(context, path, "*/*")
    }

    private fun shareStream(context: Context, path: String, type: String) {
        // The authority is the package name plus ".fileprovider", so it has to match this app's
        // declared provider; a path outside that provider's roots makes getUriForFile throw.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        val chooser = Intent.createChooser(intent, "分享")
        // An activity started from a non-Activity context, such as the application, needs a new
        // task.
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
