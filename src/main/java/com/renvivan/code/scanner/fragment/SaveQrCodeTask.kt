/*
 * Writes a PNG of a record's QR code and reports the outcome on the UI thread. With no stored
 * image it renders a code from qrCodeLookUrl. Otherwise it loads the stored image through Glide,
 * blocking on get(), so it must run off the main thread.
 */
package com.renvivan.code.scanner.fragment

import com.bumptech.glide.Glide
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil

internal class SaveQrCodeTask(private val item: OnlineQrHistItem,private val fragment: LiveQrRecordFragment) : () -> Unit {
    override fun invoke() {
        var path = ""
        if (item.qrCodeImage == null) {
            val bitmap = QrCodeUtil.createQrCode(item.qrCodeLookUrl, 0xFF000000.toInt(), 0xFFFFFFFF.toInt(), null)
            path = ImageUtils.savePng(fragment.requireContext(), bitmap)
        } else {
            try {
                val bitmap = Glide.with(App.getInstance()).asBitmap().load(item.qrCodeImage).submit().get()
                path = ImageUtils.savePng(fragment.requireContext(), bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // When the fragment is detached, activity is null and no result is shown.
        fragment.activity?.runOnUiThread(SaveResultRunnable(path, fragment))
    }
}
