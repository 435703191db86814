/*
 * Saves an item's QR code image as a PNG and reports the result on the UI thread. When the item
 * has no image, it generates a black-on-white code from qrCodeLookUrl; otherwise it downloads the
 * image through Glide. Either bitmap is written with ImageUtils.savePng, and the returned path
 * decides between the success tip and the failure tip.
 */
package com.renvivan.code.scanner.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil

class DownCodeAction(
    private val item: OnlineQrHistItem,
    private val fragment: QrRecordFragment
) : Function0<Unit> {
    override fun invoke() {
        var bitmapPath = ""
        if (item.qrCodeImage == null) {
            //根据内容生成二维码
            val qrBitmap = QrCodeUtil.createQrCode(
                item.qrCodeLookUrl,
                Color.BLACK,
                Color.WHITE, null
            )
            //将生成的二维码保存到本地
            bitmapPath = ImageUtils.savePng(fragment.requireContext(), qrBitmap)

        } else {
            //使用Glide加载图片
            try {
                // submit().get() blocks until the bitmap loads, and Glide rejects it on the main
                // thread, so invoke must run on a background thread; any failure here is caught
                // and leaves bitmapPath empty.
                val bitmap: Bitmap = Glide.with(App.getInstance())
                    .asBitmap()
                    .load(item.qrCodeImage)
                    .submit()
                    .get()
                //将生成的二维码保存到本地
                bitmapPath = ImageUtils.savePng(fragment.requireContext(), bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // No tip appears if the fragment has no activity or if its view is gone by the time this
        // runs.
        fragment.activity?.runOnUiThread {
            if (fragment.view == null) return@runOnUiThread
            if (TextUtils.isEmpty(bitmapPath)) {
                fragment.hideLoading()
                fragment.showTip(
                    fragment.requireView().findViewById<RecyclerView>(R.id.rv_list),
                    "保存失败"
                )
            } else {
                fragment.hideLoading()
                fragment.showTip(
                    fragment.requireView().findViewById<RecyclerView>(
                        R.id.rv_list
                    ),
                    "保存成功，请到" + fragment.getText(R.string.app_name)
                        .toString() + "目录查看"
                )
            }
        }
    }
}
