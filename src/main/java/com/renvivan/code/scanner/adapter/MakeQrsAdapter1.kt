/*
 * Lists QR code items; each row shows its content text, a checkbox on the selected row and a
 * generated code image. showCodeBitmap looks in bitmapCache by cacheKey first. On a miss it builds
 * the code on the calling thread when there is no logo; with a logo it loads the logo through
 * Glide and builds on a worker thread, posting the result to the main thread. applyColor and
 * applyLogo change items, clear the cache and rebind. createQrBitmap builds a code synchronously
 * and bypasses the cache.
 */
package com.renvivan.code.scanner.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.QrsModel
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import kotlin.concurrent.thread

class MakeQrsAdapter1(
    data: kotlin.collections.List<QrsModel>
) : SelectableAdapter<QrsModel, BaseViewHolder>(R.layout.item_qrs_make_one1, data) {
    /**
     * Keyed by content, colour and logo, so rows with the same content keep their own look.
     */
    private val bitmapCache = mutableMapOf<String, Bitmap>()

    /**
     * For example, content "abc", colour -16777216 and no logo give "abc|-16777216|null", because
     * a null path prints as null.
     */
    private fun cacheKey(item: QrsModel) = "${item.qrContent}|${item.qrColor}|${item.qrLogoLocalPath}"

    private fun showCodeBitmap(view: ImageView, item: QrsModel) {
        val key = cacheKey(item)
        // The tag records which key this view was last bound to, so a late worker result for a
        // recycled view can be recognised.
        view.tag = key
        val bitmap = bitmapCache[key]
        // A cached bitmap that has been recycled counts as a miss and is built again.
        if (bitmap != null && !bitmap.isRecycled) {
            view.setImageBitmap(bitmap)
        } else {
            if (item.qrLogoLocalPath.isNullOrEmpty()) {
                val curBmp = QrCodeUtil.createQrCode(item.qrContent, item.qrColor, Color.WHITE, null)
                curBmp?.let {
                    bitmapCache[cacheKey(item)] = it
                }
                Handler(Looper.getMainLooper()).post {
                    view.setImageBitmap(curBmp)
                }
            } else {
                // Load the logo first, then build the code on a background thread
                Glide.with(context)
                    .asBitmap()
                    .load(item.qrLogoLocalPath)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            thread {
                                try {
                                    val curBmp =
                                        QrCodeUtil.createQrCode(item.qrContent, item.qrColor, Color.WHITE, resource)
                                    Handler(Looper.getMainLooper()).post {
                                        curBmp?.let {
                                            bitmapCache[key] = it
                                        }
                                        // The result is cached in any case but shown only if the
                                        // view still holds this key. If the row was rebound to
                                        // another item while the logo loaded, the newer image
                                        // stays.
                                        if (view.tag == key) {
                                            view.setImageBitmap(curBmp)
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onLoadCleared(drawable: Drawable?) {

                        }
                    })
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: QrsModel) {
        val view = holder.getView<ImageView>(R.id.imgQr)
        holder.setText(R.id.tvQrContent, item.qrContent)
        holder.setVisible(R.id.checkbox, selectedPosition == holder.layoutPosition)
        showCodeBitmap(view, item)
    }

    /**
     * Decodes the logo with ImageUtils.decodeScaledBitmap instead of Glide. Returns null if
     * building throws, and never stores the result in bitmapCache.
     */
    fun createQrBitmap(item: QrsModel): Bitmap? {
        try {
            return if (item.qrLogoLocalPath.isNullOrEmpty()) {
                QrCodeUtil.createQrCode(item.qrContent, item.qrColor, Color.WHITE, null)
            } else {
                val logo = ImageUtils.decodeScaledBitmap(item.qrLogoLocalPath)
                QrCodeUtil.createQrCode(item.qrContent, item.qrColor, Color.WHITE, logo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun applyColor(single: Boolean, color: Int, position: Int) {
        // Clearing the cache drops every old bitmap. setData rebinds one row and setList rebinds
        // all rows, so each image is built again in the new colour. getItem(position)!! throws if
        // there is no item at position.
        bitmapCache.clear()
        if (single) {
            getItem(position)!!.let {
                it.qrColor = color
                setData(position, it)
            }
        } else {
            data.forEach {
                it.qrColor = color
            }
            setList(data)
        }
    }

    fun applyLogo(single: Boolean, logoPath: String, logoType: Int, position: Int) {
        bitmapCache.clear()
        if (single) {
            getItem(position).let {
                it.qrLogoLocalPath = logoPath
                it.qrLogoType = logoType
                setData(position, it)
            }
        } else {
            data.forEach {
                it.qrLogoLocalPath = logoPath
                it.qrLogoType = logoType
            }
            setList(data)
        }
    }

    init {
        // -1 matches no layoutPosition, so no checkbox shows until something sets a selection.
        selectedPosition = -1
    }


}
