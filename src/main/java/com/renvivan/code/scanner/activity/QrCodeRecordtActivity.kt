/*
 * Displays a saved QR code history record and lets the user change its colours, add a text or
 * image logo, and save the result. init loads the record, shows its stored image, and falls back
 * to makeQr when that image cannot be loaded. Each toolbar button only stores itself in
 * pendingView and calls openAdFlow(); onAdFinished then opens the colour picker, text picker or
 * logo sheet, or starts the save. Picker results update qrColor, qrBgColor or logoBitmap and call
 * makeQr, which rebuilds the bitmap on a worker thread. save captures fl_qr as a PNG, updates the
 * record, posts EventAddHistory and finishes.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import kotlinx.android.synthetic.main.activity_qr_result.*
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import kotlin.concurrent.thread

class QrCodeRecordtActivity : BaseActivity() {
    /**
     * Loaded in init from the "params_id" extra. init returns before any click listener is set
     * when no row matches, so the later history!! only runs with a record.
     */
    private var history: History1Model? = null
    /**
     * Null means no logo. It is set by the text logo or an album pick, and cleared by the sheet's
     * no-logo option.
     */
    private var logoBitmap: Bitmap? = null
    /**
     * The foreground and background colours passed to createQrCode. Only a colour picker result
     * changes them.
     */
    private var qrColor: Int = 0xFF000000.toInt()
    private var qrBgColor: Int = 0xFFFFFFFF.toInt()


    //生成二维码
    private fun makeQr() {
        // Generation runs off the main thread, and every view update is posted back with
        // runOnUiThread. Any exception shows a dialog that cannot be cancelled; its only button
        // finishes the activity.
        showLoading("")
        thread {
            try {
                val bitmap = QrCodeUtil.createQrCode(history?.content, qrColor, qrBgColor, logoBitmap)
                runOnUiThread {
                    hideLoading()
                    iv_qr.setImageBitmap(bitmap)
                    // fl_qr is what save captures, so its background colour becomes part of the
                    // saved PNG.
                    fl_qr.setBackgroundColor(qrBgColor)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    val builder = QMUIDialog.MessageDialogBuilder(this@QrCodeRecordtActivity)
                    builder.setCancelable(false)
                    builder.setCanceledOnTouchOutside(false)
                    builder.setTitle("生成失败")
                    builder.setMessage("您输入的条码内容不符合二维码格式！")
                    builder.addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    builder.show()
                }
            }
        }
    }

    private fun save() {
        showLoading("正在保存")
        thread {
            // The captured image is fl_qr as it looks now, including any logo and colour changes,
            // not a fresh encoding.
            val bitmap = ImageUtils.viewToBitmap(fl_qr)
            val path = ImageUtils.savePng(this, bitmap)
            history?.imgPath = path
            // The record is saved with the new image path before the event is posted.
            history?.save()
            runOnUiThread {
                hideLoading()
                val toast = Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT)
                toast.show()
                // Any EventBus subscriber to EventAddHistory receives this event tagged as a
                // created-code record.
                val type = History1Model.TYPE_CREATE_CODE

                val event = EventAddHistory()
                event.eventType = type
                EventBus.getDefault().post(event)
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun showLogoDialog() {
        val dialog = BottomSheetDialog(this@QrCodeRecordtActivity)
        dialog.dismissWithAnimation = true
        dialog.setContentView(R.layout.item_logo_dialog)
        // Choosing no logo regenerates only when a logo was set, so an unchanged code is not
        // rebuilt.
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_none)!!.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
            if (logoBitmap != null) {
                logoBitmap = null
                makeQr()
            }
        }
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_album)!!.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
            // The sheet is cancelled with animation, then the picker launches 500 ms later from
            // qib_logo's queue.
            qib_logo.postDelayed({
                logoPicker.launch(
                    MediaPickerParameter()
                        .statusThemeDark()
                        .sureTextColorRes(com.bytedance.sdk.openadsdk.R.color.white)
                        .pageColor(ContextCompat.getColor(mContext, R.color.black))
                )
            }, 500)
        }
        dialog.findViewById<QMUIAlphaImageButton>(R.id.qtv_cancel)!!.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
        }
        dialog.show()
    }

    /**
     * Holds the last toolbar button clicked. A second click before onAdFinished replaces the
     * first, so only the last action runs.
     */
    private var pendingView: View? = null
    override fun onAdFinished() {
        super.onAdFinished()
        // 执行之前点击的按钮对应的操作
        topBar.post {
            // Clicks only record which button was pressed and call openAdFlow(); the matching action
            // runs here, from onAdFinished, posted to the top bar's queue.
            if (pendingView == qib_color) {
                val intent = MakeQrColorActivity.createIntent(this, history!!.content, qrColor, qrBgColor)
                colorPicker.launch(intent)
            } else if (pendingView == qib_text) {
                textPicker.launch(MakeQrTextActivity.createIntent(this))
            } else if (pendingView == qib_logo) {
                showLogoDialog()
            } else if (pendingView == qib_save) {
                // Only onGranted is overridden here, so this code saves only after
                // WRITE_EXTERNAL_STORAGE is granted.
                PermissionHelper.requestPermission(
                    this@QrCodeRecordtActivity,
                    "用于保存生成的条形码或二维码。",
                    object : PermissionHelper.Callback {
                        override fun onGranted() {
                            save()
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            // Cleared after any branch so a later onAdFinished does not repeat the same action.
            pendingView = null
        }
    }

    /**
     * Registered in init. registerForActivityResult must be called before the activity is started,
     * so init has to run during creation.
     */
    private lateinit var colorPicker: ActivityResultLauncher<Intent>
    private lateinit var textPicker: ActivityResultLauncher<Intent>
    private lateinit var logoPicker: ActivityResultLauncher<MediaPickerParameter>

    //添加文字logo
    private fun addTextLogo(content: String?, typefacePath: String?, color: Int) {
        if (content.isNullOrEmpty()) return
        showLoading("")

        thread {
            val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
            val textSize = QMUIDisplayHelper.sp2px(this, 48).toFloat()
            paint.textSize = textSize
            paint.color = color
            // An empty or null path uses Typeface.DEFAULT; otherwise the font is loaded from the
            // app's assets.
            paint.typeface = if (typefacePath.isNullOrEmpty()) Typeface.DEFAULT else Typeface.createFromAsset(
                assets, typefacePath
            )
            val rect = Rect()
            paint.getTextBounds(content, 0, content.length, rect)
            val padding = QMUIDisplayHelper.dp2px(this, 5)
            val layout = StaticLayout(
                content,
                paint,
                rect.width() + padding * 2,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )
            val logoBitmap = Bitmap.createBitmap(
                rect.width() + padding * 2,
                layout.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(logoBitmap)
            // The logo is filled white behind the text, whatever qrBgColor is.
            canvas.drawColor(Color.WHITE)
            canvas.save()
            layout.draw(canvas)
            canvas.restore()

            runOnUiThread {
                hideLoading()
                // The local bitmap shadows the field, so it is assigned explicitly before
                // regenerating.
                this@QrCodeRecordtActivity.logoBitmap = logoBitmap
                makeQr()
            }
        }
    }


    override fun init() {
        topBar.setTitle("二维码生成结果").setTextColor(Color.WHITE)
        topBar.addLeftImageButton(R.drawable.svg_topbar_back, R.id.topbar_left_back).setOnClickListener {
            finish()
        }
        // A missing extra gives 0, which is then looked up like any other id.
        val id = intent.getLongExtra("params_id", 0)
        history = LitePal.where("id = ?", id.toString()).findFirst(History1Model::class.java)

        if (history == null) {
            val toast = Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT)
            toast.show()
            finish()
            return
        }

        // Loading is deferred until iv_qr has been posted through its message queue.
        iv_qr.post {
            showLoading()
            Glide.with(mActivity).asBitmap().load(history?.imgPath).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    iv_qr.setImageBitmap(resource)
                    fl_qr.setBackgroundColor(qrBgColor)
                    hideLoading()
                }

                // When the stored image cannot be loaded, the code is regenerated from
                // history.content with the current colours.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideLoading()
                    makeQr()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }

        colorPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // Missing extras fall back to the current colours. makeQr runs only when at least
                // one colour actually changed.
                val cl = result.data!!.getIntExtra("Color", qrColor)
                val cbg = result.data!!.getIntExtra("ColorBg", qrBgColor)
                if (cl != qrColor || cbg != qrBgColor) {
                    qrColor = cl
                    qrBgColor = cbg
                    makeQr()
                }
            }
        }
        qib_color.setOnClickListener {
            pendingView = qib_color
            openAdFlow()
        }

        textPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // Content, Typeface and Color go straight to addTextLogo, which ignores an empty
                // content. The colour defaults to black.
                val content = result.data!!.getStringExtra("Content")
                val path = result.data!!.getStringExtra("Typeface")
                val color = result.data!!.getIntExtra("Color", Color.BLACK)
                addTextLogo(content, path, color)
            }
        }
        qib_text.setOnClickListener {
            pendingView = qib_text
            openAdFlow()
        }

        logoPicker = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                showLoading("")
                Glide.with(this).asBitmap().load(result.firstPath).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()
                        logoBitmap = resource
                        makeQr()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        showErrorTip(topBar, "图片有误，添加logo失败")
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
        }
        qib_logo.setOnClickListener {
            pendingView = qib_logo
            openAdFlow()
        }

        qib_save.setOnClickListener {
            pendingView = qib_save
            openAdFlow()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_result
    }
}
