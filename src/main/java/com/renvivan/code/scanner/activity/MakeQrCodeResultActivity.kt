/*
 * Shows a QR code built from the "Content" intent extra and lets the user recolor it, add an image
 * or text logo, and save it. The color, text, logo and save buttons each store their view in
 * pendingClickView and call openAdFlow; when onAdFinished fires, dispatchPendingClick runs that
 * button's action. Each change to qrColor, qrColorBg or logoBitmap ends in generateQrCode, which
 * builds the bitmap on a worker thread and shows it on the UI thread. Saving renders the framed
 * code to a PNG, stores a history record, posts an EventAddHistory and finishes with RESULT_OK.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

class MakeQrCodeResultActivity : BaseActivity() {

    companion object {
        private const val REQUEST_CODE = 100012
        fun getRequestCode() = REQUEST_CODE
    }

    private lateinit var mContent: String
    /**
     * Stays -1 when the intent has no "position" extra; saveQrCode then uses a fixed record name
     * instead of indexing MakeQrCodeActivity.getTypeNames().
     */
    private var position = -1
    /**
     * Read from the "to_edit" extra; when true the saved record is typed TYPE_SCAN_CODE and the
     * saved path is returned to the caller.
     */
    private var toEdit = false

    private var qrColor = Color.BLACK
    private var qrColorBg = Color.WHITE
    /**
     * Null means the code is drawn without a logo; set from a picked image or from text rendered
     * by addTextLogo.
     */
    private var logoBitmap: Bitmap? = null

    private lateinit var turnColor: ActivityResultLauncher<Intent>
    private lateinit var turnText: ActivityResultLauncher<Intent>
    private lateinit var pickerLogo: ActivityResultLauncher<MediaPickerParameter>

    /**
     * Holds the button pressed before openAdFlow so its action can run once onAdFinished is
     * called; cleared after each dispatch.
     */
    private var pendingClickView: View? = null

    private fun onBackClicked(v: View?) { finish() }

    private fun onColorButtonClicked(v: View?) {
        pendingClickView = findViewById<QMUIAlphaImageButton?>(R.id.qib_color)
        openAdFlow()
    }

    private fun onTextButtonClicked(v: View?) {
        pendingClickView = findViewById<QMUIAlphaImageButton?>(R.id.qib_text)
        openAdFlow()
    }

    private fun onLogoButtonClicked(v: View?) {
        pendingClickView = findViewById<QMUIAlphaImageButton?>(R.id.qib_logo)
        openAdFlow()
    }

    private fun onSaveButtonClicked(v: View?) {
        pendingClickView = findViewById<QMUIAlphaTextView?>(R.id.qib_save)
        openAdFlow()
    }

    // Runs the action of the button that called openAdFlow()
    private fun dispatchPendingClick() {
        val view = pendingClickView
        when {
            // Matches by view identity against freshly looked-up views; a null pendingClickView
            // matches no branch, so nothing runs.
            view == findViewById<View>(R.id.qib_color) ->
                turnColor.launch(MakeQrColorActivity.createIntent(this, mContent, qrColor, qrColorBg))
            view == findViewById<View>(R.id.qib_text) ->
                turnText.launch(MakeQrTextActivity.createIntent(this))
            view == findViewById<View>(R.id.qib_logo) -> showLogoDialog()
            view == findViewById<View>(R.id.qib_save) ->
                PermissionHelper.requestPermission(this, "用于保存生成的条形码或二维码。", object : PermissionHelper.Callback {
                    override fun onGranted() { saveQrCode() }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Cleared so a later onAdFinished without a new button press runs no action.
        pendingClickView = null
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Posted so the pending action runs on the UI thread's queue after onAdFinished returns,
        // not inside it.
        findViewById<QMUITopBarLayout>(R.id.topBar).post { dispatchPendingClick() }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("二维码生成结果").setTextColor(Color.WHITE)
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.drawable.ic_arrow_left_24, R.id.qmui_topbar_item_left_back).setOnClickListener(::onBackClicked)

        val content = intent.getStringExtra("Content")
        // Missing or empty content ends the screen before any launcher is registered or any button
        // gets a listener.
        if (content.isNullOrEmpty()) {
            finish()
            return
        }

        position = intent.getIntExtra("position", position)
        toEdit = intent.getBooleanExtra("to_edit", false)

        this.mContent = content

        // Posted so the first generation runs after init has finished registering launchers and
        // listeners.
        findViewById<ImageView>(R.id.iv_qr).post { generateQrCode() }

        turnColor = registerForActivityResult(StartActivityForResult()) { r ->
            if (r.resultCode == RESULT_OK && r.data != null) {
                val newQrColor = r.data!!.getIntExtra("Color", qrColor)
                val newQrColorBg = r.data!!.getIntExtra("ColorBg", qrColorBg)
                // Regenerates only when a color really changed; a canceled color screen returns no
                // OK result and leaves the code as it is.
                if (newQrColor != qrColor || newQrColorBg != qrColorBg) {
                    qrColor = newQrColor
                    qrColorBg = newQrColorBg
                    generateQrCode()
                }
            }
        }
        findViewById<View>(R.id.qib_color).setOnClickListener { v -> onColorButtonClicked(v) }

        turnText = registerForActivityResult(StartActivityForResult()) { r ->
            if (r.resultCode == RESULT_OK && r.data != null) {
                // The text screen's result becomes a text logo; an empty "Content" extra is
                // ignored inside addTextLogo.
                addTextLogo(
                    r.data!!.getStringExtra("Content"),
                    r.data!!.getStringExtra("Typeface"),
                    r.data!!.getIntExtra("Color", Color.BLACK)
                )
            }
        }
        findViewById<View>(R.id.qib_text).setOnClickListener { v -> onTextButtonClicked(v) }

        pickerLogo = registerForActivityResult(MediaPickerContract()) { result ->
            onLogoPicked(result)
        }
        findViewById<View>(R.id.qib_logo).setOnClickListener { v -> onLogoButtonClicked(v) }

        findViewById<QMUIAlphaTextView>(R.id.qib_save).setOnClickListener(::onSaveButtonClicked)
    }

    override fun getLayoutId(): Int = R.layout.activity_make_qrcode_result

    private fun generateQrCode() {
        // Every path through the worker thread calls hideLoading, on success or after an
        // exception.
        showLoading("")

        thread {
            try {
                // Reads content, colors and logo as they stand when the thread runs; any exception
                // from the builder leads to the failure dialog.
                val qrBmp = QrCodeUtil.createQrCode(mContent, qrColor, qrColorBg, logoBitmap)

                runOnUiThread {
                    hideLoading()
                    findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrBmp)
                    // The frame gets the code's background color so the frame captured by
                    // saveQrCode has no mismatched border.
                    findViewById<FrameLayout>(R.id.fl_qr).setBackgroundColor(qrColorBg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    // The dialog cannot be dismissed by back or an outside touch; its only button
                    // closes the dialog and finishes the activity.
                    QMUIDialog.MessageDialogBuilder(this@MakeQrCodeResultActivity)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("生成失败")
                        .setMessage("您输入的条码内容不符合二维码格式！")
                        .addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    private fun saveQrCode() {
        showLoading("正在保存")

        thread {

            // Captures the whole fl_qr frame rather than the image view, so the saved PNG includes
            // the frame's background color.
            val bitmap = ImageUtils.viewToBitmap(findViewById(R.id.fl_qr))
            val path = ImageUtils.savePng(this@MakeQrCodeResultActivity, bitmap)
            val model = QrCodeUtil.createHistoryModel(mContent, path, true, null)
            // For example, position 2 names the record getTypeNames()[2]; -1 uses the fixed text
            // name.
            if (position == -1) {
                model.setName("文本")
            } else {
                model.setName(MakeQrCodeActivity.getTypeNames()[position])
            }
            // Records opened for editing are stored as scan-code history, others as created-code
            // history.
            if (toEdit)
                model.setDataFromType(History1Model.TYPE_SCAN_CODE)
            else
                model.setDataFromType(History1Model.TYPE_CREATE_CODE)
            model.save()

            runOnUiThread {
                hideLoading()

                Toast.makeText(this@MakeQrCodeResultActivity, "保存成功", Toast.LENGTH_SHORT).show()

                var historyType = History1Model.TYPE_CREATE_CODE
                // Only the edit flow returns the saved file path, under the "path" extra.
                if (toEdit) {
                    val data = Intent()
                    data.putExtra("path", path)
                    setResult(RESULT_OK, data)

                    historyType = History1Model.TYPE_SCAN_CODE
                }
                val event = EventAddHistory()
                event.eventType = historyType
                // Posts the event with the same history type that the saved record was given.
                EventBus.getDefault().post(event)
                // setResult(int) would drop the "path" data set above
                if (!toEdit) setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun showLogoDialog() {
        val dialog = BottomSheetDialog(this)
        // The sheet offers three choices: no logo, a logo from the album, or cancel.
        dialog.dismissWithAnimation = true
        dialog.setContentView(R.layout.layout_bottom_dialog)
        //无
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_none)!!.setOnClickListener { v ->
            onLogoNoneClicked(dialog, v)
        }
        //相册
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_album)!!.setOnClickListener { v ->
            onLogoAlbumClicked(dialog, v)
        }
        //取消
        dialog.findViewById<QMUIAlphaImageButton>(R.id.qtv_cancel)!!.setOnClickListener { v ->
            onLogoDialogCancel(dialog, v)
        }
        dialog.show()
    }

    private fun onLogoNoneClicked(dialog: BottomSheetDialog, v: View?) {
        if (dialog.isShowing) dialog.cancel()
        // Regenerates only when a logo was actually present, so choosing none twice does no work.
        if (logoBitmap != null) {
            logoBitmap = null
            generateQrCode()
        }
    }

    private fun onLogoAlbumClicked(dialog: BottomSheetDialog, v: View?) {
        if (dialog.isShowing) dialog.cancel()
        // Closes the sheet first and starts the picker 500 ms later, posted on the logo button
        // view.
        findViewById<View>(R.id.qib_logo).postDelayed({ launchLogoPicker() }, 500)
    }

    private fun launchLogoPicker() {
        // Configures the picker's theme and colors; the picked file arrives in onLogoPicked.
        pickerLogo.launch(
            MediaPickerParameter()
                .statusThemeDark()
                .sureTextColorRes(com.bytedance.sdk.openadsdk.R.color.white)
                .pageColor(ContextCompat.getColor(mContext, R.color.page_bg))
        )
    }

    private fun onLogoDialogCancel(dialog: BottomSheetDialog, v: View?) {
        if (dialog.isShowing) dialog.cancel()
    }

    private fun onLogoPicked(result: MediaPickerResult) {
        // A result with nothing picked leaves the current logo unchanged.
        if (result.isPicker) {
            showLoading("")
            Glide.with(this)
                .asBitmap()
                .load(result.firstPath)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()

                        // The loaded image replaces any earlier image or text logo before the code
                        // is rebuilt.
                        logoBitmap = resource
                        generateQrCode()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        // On a load failure the previous logo stays and an error tip is shown
                        // under the top bar.
                        showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "图片有误，添加logo失败")
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    private fun addTextLogo(content: String?, typefacePath: String?, color: Int) {
        // Null or empty text keeps the current logo and shows no loading indicator.
        if (content.isNullOrEmpty()) return

        showLoading("")

        thread {
            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            // Text is drawn at 48sp, converted to pixels for this screen's density.
            textPaint.textSize = QMUIDisplayHelper.sp2px(this, 48).toFloat()
            textPaint.color = color

            val typeface: Typeface = if (typefacePath.isNullOrEmpty()) {
                Typeface.DEFAULT
            } else {
                Typeface.createFromAsset(assets, typefacePath)
            }
            textPaint.typeface = typeface

            val rect = Rect()
            // The text's bounds plus a 5dp margin on each side give the layout and bitmap width;
            // at density 2 a 200px-wide text gets 200 + 10 * 2 = 220px.
            textPaint.getTextBounds(content, 0, content.length, rect)
            val margin = QMUIDisplayHelper.dp2px(this, 5)

            val staticLayout = StaticLayout(
                content,
                textPaint,
                rect.width() + margin * 2,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )

            // The bitmap height comes from the laid-out text, so wrapped lines add height.
            val bm = Bitmap.createBitmap(rect.width() + margin * 2, staticLayout.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bm)
            // The text logo always has a white background, whatever qrColorBg is.
            canvas.drawColor(Color.WHITE)
            canvas.save()
            staticLayout.draw(canvas)
            canvas.restore()
            // The new logo is assigned on the UI thread, where every other write to logoBitmap
            // also happens, before the code is rebuilt.
            runOnUiThread {
                hideLoading()
                logoBitmap = bm
                generateQrCode()
            }
        }
    }
}
