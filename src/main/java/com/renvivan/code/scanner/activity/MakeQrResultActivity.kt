/*
 * Shows a QR code built from the string in the launching intent, lets the user restyle it with
 * colours, a text badge or a picture logo, saves the rendered view as a PNG, and records a history
 * entry. Each option button stores itself in selectedView and calls openAdFlow. When onAdFinished
 * fires, dispatchSelectedOption reads that field to open the colour screen, the text screen or the
 * logo sheet. Results come back through launchers registered in init and update color, colorBg or
 * logoBitmap, then call generateQr. generateQr builds the bitmap on a worker thread from all three
 * fields, so a new change keeps the earlier choices.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.app.Activity
import android.content.Context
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
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.util.TimeUtils
import kotlinx.android.synthetic.main.activity_make_qr_result.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

class MakeQrResultActivity : BaseActivity() {

    companion object {
        private const val KEY_CONTENT = "Content"
        private const val KEY_IS_FROM_RECORD = "isFromRecord"

        /**
         * A null context makes this a no-op through the safe call; passing isFromRecord as true
         * makes saveHistory skip writing a new entry.
         */
        fun start(context: Context?, content: String, isFromRecord: Boolean = false) {
            context?.startActivity(
                Intent(context, MakeQrResultActivity::class.java)
                    .putExtra(KEY_CONTENT, content)
                    .putExtra(KEY_IS_FROM_RECORD, isFromRecord)
            );
        }
    }

    /**
     * Holds the option button that started the ad flow; dispatchSelectedOption compares it against
     * qib_color, qib_text and qib_logo, and it is not cleared after dispatch.
     */
    private var selectedView: View? = null
    /**
     * Overlay handed to QrCodeUtil. A picked image and a rendered text badge both write here, so
     * each replaces the other, and null means the code has no logo.
     */
    private var logoBitmap: Bitmap? = null

    private lateinit var turnColor: ActivityResultLauncher<Intent>
    /**
     * Foreground and background colours for the code; colorBg also paints fl_qr, so the saved
     * capture shares the background.
     */
    private var color = Color.BLACK
    private var colorBg = Color.WHITE

    private lateinit var turnText: ActivityResultLauncher<Intent>

    private lateinit var pickerLogo: ActivityResultLauncher<MediaPickerParameter>


    /**
     * Assigned in init before any handler can read it.
     */
    private lateinit var mContent: String

    override fun onAdFinished() {
        super.onAdFinished()
        // Posting queues the dispatch on the main thread so it runs after the current callback
        // returns.
        topBar.post { dispatchSelectedOption() }
    }

    override fun init() {
        topBar.setTitle("二维码生成结果")
        topBar.addLeftBackImageButton().setOnClickListener { onBackClicked(it) }

        // A missing or empty extra finishes the activity and returns from init, so no launchers,
        // listeners or history entry are set up.
        mContent = intent.getStringExtra(KEY_CONTENT)?.takeIf {
            it.isNotEmpty()
        } ?: run {
            finish()
            return
        }

        // Posting defers the first generation until iv_qr is attached and init has finished.
        iv_qr.post { regenerateOnLayout() }

        registerResultLaunchers()

        qib_save.setOnClickListener { onSaveClicked(it) }

        // Runs on each creation of this activity unless it was opened from a record.
        saveHistory(mContent)
    }

    private fun regenerateOnLayout() {
        generateQr()
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onSaveClicked(v: View) {
        // saveImage runs only from the granted callback; a denied permission does nothing here.
        PermissionHelper.requestPermission(
            this,
            "用于保存生成的条形码或二维码。",
            object : PermissionHelper.Callback {
                override fun onGranted() = saveImage()
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun registerResultLaunchers() {
        turnColor =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onColorResult(it)
            }
        qib_color.setOnClickListener { onColorClicked(it) }

        turnText =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onTextResult(it)
            }
        qib_text.setOnClickListener { onTextClicked(it) }

        pickerLogo = registerForActivityResult(MediaPickerContract()) { onLogoPicked(it) }
        qib_logo.setOnClickListener { onLogoClicked(it) }
    }

    private fun onColorResult(it: ActivityResult) {
        // Only a successful result with data counts. Missing extras fall back to the current
        // colours, and regeneration is skipped when neither colour changed: a result returning
        // black and white while those are already set does nothing.
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            val data = it.data!!
            val c1 = data.getIntExtra("Color", color)
            val c2 = data.getIntExtra("ColorBg", colorBg)
            if (c1 != color || c2 != colorBg) {
                color = c1
                colorBg = c2
                generateQr()
            }
        }
    }


    private fun onColorClicked(v: View) {
        selectedView = qib_color
        openAdFlow()
    }


    private fun onTextResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            val data = it.data!!
            val content = data.getStringExtra("Content")
            val typefacePath = data.getStringExtra("Typeface")
            // This local colour only tints the text badge and shadows the code's foreground field.
            val color = data.getIntExtra("Color", Color.BLACK)
            addTextLogo(content, typefacePath, color)
        }
    }


    private fun onTextClicked(v: View) {
        selectedView = qib_text
        openAdFlow()
    }


    private fun onLogoPicked(result: MediaPickerResult) {
        // A picker closed without a choice reports isPicker false and leaves everything unchanged.
        if (result.isPicker) {
            showLoading("")
            Glide.with(this)
                .asBitmap()
                .load(result.firstPath)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        hideLoading()
                        // The loaded image replaces any text badge before regeneration.
                        logoBitmap = resource
                        generateQr()
                    }

                    // Clearing is ignored, so logoBitmap keeps its reference.
                    override fun onLoadCleared(placeholder: Drawable?) = Unit

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        showErrorTip(topBar, "图片有误，添加logo失败")
                    }
                })
        }
    }

    private fun onLogoClicked(v: View) {
        selectedView = qib_logo
        openAdFlow()
    }

    private fun dispatchSelectedOption() {
        // No else branch: a null or unmatched selectedView does nothing.
        when (selectedView) {
            qib_color -> {
                turnColor.launch(
                    MakeQrColorActivity.createIntent(this, mContent, color, colorBg)
                )
            }
            qib_text -> {
                turnText.launch(
                    MakeQrTextActivity.createIntent(this)
                )
            }
            qib_logo -> showLogoDialog()
        }
    }

    private fun showLogoDialog() {
        val dialog = BottomSheetDialog(this)
        dialog.dismissWithAnimation = true
        dialog.setContentView(R.layout.layout_dialog_make_qr_logo)
        // The !! throws if the sheet layout lacks any of these three views.
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_none)!!
            .setOnClickListener {
                onLogoNoneClicked(dialog, it)
            }
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_album)!!
            .setOnClickListener {
                onLogoAlbumClicked(dialog, it)
            }
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_cancel)!!
            .setOnClickListener {
                onLogoCancelClicked(dialog, it)
            }
        dialog.show()
    }

    private fun onLogoAlbumClicked(dialog: BottomSheetDialog, it: View) {
        if (dialog.isShowing) {
            dialog.cancel()
        }
        // The picker opens 500 ms after the sheet is cancelled, not at the same moment.
        qib_logo.postDelayed({
            launchLogoPicker()
        }, 500)
    }

    private fun launchLogoPicker() {
        pickerLogo.launch(
            MediaPickerParameter()
                .statusThemeDark()
                .pageColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_theme_dark
                    )
                )
        )
    }

    private fun onLogoCancelClicked(dialog: BottomSheetDialog, it: View) {
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }

    private fun onLogoNoneClicked(dialog: BottomSheetDialog, it: View) {
        if (dialog.isShowing) {
            dialog.cancel()
        }
        // Regenerates only when a logo existed, so choosing none with no logo is a no-op.
        if (logoBitmap != null) {
            logoBitmap = null
            generateQr()
        }
    }

    /**
     * Shows loading, builds the code off the main thread, and applies the result through
     * runOnUiThread. Any exception from QrCodeUtil leads to a non-cancelable dialog whose only
     * button finishes the activity.
     */
    private fun generateQr() {
        showLoading("")
        thread {
            try {
                val bitmap = QrCodeUtil.createQrCode(
                    mContent,
                    color,
                    colorBg,
                    logoBitmap
                )
                runOnUiThread {
                    hideLoading()
                    iv_qr.setImageBitmap(bitmap)
                    // Matching fl_qr to colorBg gives the captured image one background colour
                    // around the code.
                    fl_qr.setBackgroundColor(colorBg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    QMUIDialog.MessageDialogBuilder(this@MakeQrResultActivity)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("生成失败")
                        .setMessage("您输入的条码内容不符合二维码格式！")
                        .addAction("确定") { dialog, index ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    /**
     * Renders the text at 48 sp into a white bitmap that becomes the logo. Its width is the
     * measured text width plus 5 dp on each side, and StaticLayout wraps at that width and sets
     * the height. For example, 200 px of text on a 3x screen gives 200 + 30 = 230 px.
     */
    private fun addTextLogo(content: String?, typefacePath: String?, color: Int) {
        // Null or empty text returns before loading is shown, so nothing changes.
        if (content.isNullOrEmpty()) {
            return
        }
        showLoading("")
        thread {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            paint.textSize = QMUIDisplayHelper.sp2px(this@MakeQrResultActivity, 48).toFloat()
            paint.color = color
            // An empty or null path uses the default typeface; otherwise the path is read from the
            // app's assets.
            paint.typeface = if (typefacePath.isNullOrEmpty()) {
                Typeface.DEFAULT
            } else {
                Typeface.createFromAsset(assets, typefacePath)
            }
            val rect = Rect()
            paint.getTextBounds(content, 0, content.length, rect)
            val padding = QMUIDisplayHelper.dp2px(this@MakeQrResultActivity, 5) * 2
            val textLayout = StaticLayout(
                content, paint, rect.width() + padding,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false
            )
            val bitmap = Bitmap.createBitmap(
                rect.width() + padding, textLayout.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The white fill lies under the centred text, so the badge is opaque over the code.
            canvas.drawColor(Color.WHITE)
            canvas.save()
            textLayout.draw(canvas)
            canvas.restore()
            runOnUiThread {
                hideLoading()
                // The badge replaces any picked image as the logo.
                logoBitmap = bitmap
                generateQr()
            }
        }
    }

    /**
     * Captures fl_qr, code plus background, into a bitmap on a worker thread, writes it through
     * ImageUtils.savePng, then shows a tip and finishes.
     */
    private fun saveImage() {
        showLoading("正在保存")
        thread {
            val bitmap = ImageUtils.viewToBitmap(fl_qr)
            ImageUtils.savePng(this@MakeQrResultActivity, bitmap)
            runOnUiThread {
                hideLoading()
                showSuccessTip(topBar, "保存成功")
                finish()
            }
        }
    }

    private fun saveHistory(content: String) {
        // Records opened from history are not saved again.
        if (intent.getBooleanExtra(KEY_IS_FROM_RECORD, false)) {
            return
        }

        // The entry is marked as a single, non-batch QR code with a create-code source and an
        // empty codeAttr.
        val his = History1Model()
        his.content = content
        his.time = TimeUtils.getCurrentTime()
        his.type = History1Model.QR_CODE
        his.isBatch = false
        his.dataFromType = History1Model.TYPE_CREATE_CODE
        his.codeAttr = ""
        his.save()
        // Event 10001 is posted 500 ms after the save from a global coroutine, which is not tied
        // to this activity's lifecycle.
        GlobalScope.launch {
            delay(500L)
            EventBus.getDefault().post(EventBusBean(10001))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_make_qr_result
    }

}
