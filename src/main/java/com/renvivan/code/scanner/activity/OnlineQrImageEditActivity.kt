/*
 * Edits a generated QR code image and saves it. The image is built on a worker thread from
 * qrContent, the two colours and an optional logo bitmap, then shown in iv_qr, while fl_qr gets
 * the background colour. The colour, text, logo and save buttons do not act directly: each one
 * records itself in pendingClickView and calls openAdFlow, and onAdFinished later runs the
 * matching action. Results from the colour and text screens and from the media picker update the
 * shared colour and logo fields, and then the image is built again. Saving turns fl_qr into a PNG
 * and hands the path to the view model, whose LiveData posts an event and closes the screen.
 */
package com.renvivan.code.scanner.activity

import android.app.Activity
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.therouter.TheRouter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.QrCodeResult
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.model.InjectionUtil
import com.renvivan.code.scanner.model.QrViewModel
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

/**
 * 二维码中心——图片二维码编辑
 */
class OnlineQrImageEditActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in init from InjectionUtil.qrFactory; saveQrCode writes through it and
     * updateQrCodeImageLiveData reports that the write finished.
     */
    lateinit var qrViewModel: QrViewModel
    /**
     * Filled by TheRouter.inject in init; nothing else in this class assigns qrContent or
     * qrCodeResult, and saveQrCode needs qrCodeResult to be non-null.
     */
    @JvmField
    var qrContent: String? = null
    @JvmField
    var qrCodeResult: QrCodeResult? = null

    /**
     * Logo图片
     */
    private var logoBitmap: Bitmap? = null

    /**
     * 待执行操作对应的点击控件
     */
    private var pendingClickView: View? = null

    /**
     * 选择二维码颜色
     */
    private var qrColor = Color.BLACK
    /**
     * Also painted behind the QR in fl_qr, so the saved snapshot carries this background.
     */
    private var qrBgColor = Color.WHITE

    /**
     * 二维码颜色、文字、logo编辑回调
     */
    private lateinit var turnColor: ActivityResultLauncher<Intent>
    private lateinit var turnText: ActivityResultLauncher<Intent>
    /**
     * The picked image is decoded with Glide and becomes logoBitmap.
     */
    private lateinit var pickerLogo: ActivityResultLauncher<MediaPickerParameter>

    override fun getLayoutId(): Int = R.layout.activity_online_qr_image_edit

    /**
     * Runs the action recorded before the ad flow started. It is posted to the top bar so it runs
     * on the UI thread after the current callback returns.
     */
    override fun onAdFinished() {
        super.onAdFinished()
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            when (pendingClickView) {
                // Each branch compares pendingClickView with one view found by id, so only the
                // button that was recorded is acted on; a null pending view matches none.
                findViewById<QMUIAlphaImageButton>(R.id.qib_color) -> turnColor.launch(
                    MakeQrColorActivity.createIntent(this, qrContent.orEmpty(), qrColor, qrBgColor)
                )

                findViewById<QMUIAlphaImageButton>(R.id.qib_text) -> turnText.launch(
                    MakeQrTextActivity.createIntent(this)
                )

                findViewById<QMUIAlphaImageButton>(R.id.qib_logo) -> showLogoDialog()
                findViewById<QMUIAlphaTextView>(R.id.qib_save) -> {
                    // 检测权限
                    if (hasStoragePermission()) {
                        saveQrCode()
                    } else {
                        // Only onGranted is handled, so if permission is refused the image is not
                        // saved and nothing is reported.
                        PermissionHelper.requestPermission(this,
                            "用于保存生成的二维码。",
                            object : PermissionHelper.Callback {
                                override fun onGranted() {
                                    saveQrCode()
                                }

                            },
                            Permission.WRITE_EXTERNAL_STORAGE)
                    }
                }

            }
            // Cleared so that a later ad finish without a new click does nothing.
            pendingClickView = null
        }
    }

    /**
     *  注册回调
     */
    private fun registerLaunchers() {
        // A missing extra falls back to the current colour. For example, if the screen returns the
        // same black and white, neither value changes and the QR is not rebuilt.
        turnColor = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                val newQrColor = it.data!!.getIntExtra("Color", qrColor)
                val newQrBgColor = it.data!!.getIntExtra("ColorBg", qrBgColor)
                if (newQrColor != qrColor || newQrBgColor != qrBgColor) {
                    qrColor = newQrColor
                    qrBgColor = newQrBgColor
                    // 更新二维码
                    generateQrCode()
                }

            }
        }
        // The click only records the button; turnColor is launched later from onAdFinished.
        findViewById<QMUIAlphaImageButton>(R.id.qib_color).setOnClickListener {
            pendingClickView = findViewById<QMUIAlphaImageButton>(R.id.qib_color)
            openAdFlow()
        }

        turnText =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                    val content = it.data!!.getStringExtra("Content")
                    val typeface = it.data!!.getStringExtra("Typeface")
                    val color = it.data!!.getIntExtra("Color", Color.BLACK)
                    // Empty or missing text is ignored inside addTextLogo.
                    addTextLogo(content, typeface, color)
                }
            }
        findViewById<QMUIAlphaImageButton>(R.id.qib_text).setOnClickListener {
            pendingClickView = findViewById<QMUIAlphaImageButton>(R.id.qib_text)
            openAdFlow()
        }

        pickerLogo =
            registerForActivityResult(MediaPickerContract()) { result ->
                if (result.isPicker) {
                    showLoading("")
                    Glide.with(this)
                        .asBitmap()
                        .load(result.firstPath)
                        .into(object : CustomTarget<Bitmap>() {
                            // The picked image replaces any earlier logo, including a text logo.
                            override fun onResourceReady(
                                bitmap: Bitmap,
                                transition: Transition<in Bitmap>?,
                            ) {
                                hideLoading()
                                logoBitmap = bitmap
                                generateQrCode()
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                hideLoading()
                                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "图片有误，添加logo失败")
                            }

                            // Left empty, so logoBitmap keeps holding the loaded bitmap.
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                        })
                }
            }
        findViewById<QMUIAlphaImageButton>(R.id.qib_logo).setOnClickListener {
            pendingClickView = findViewById<QMUIAlphaImageButton>(R.id.qib_logo)
            openAdFlow()
        }

    }

    /**
     * Launchers are registered here, during setup, before any button can trigger them.
     */
    override fun init() {
        TheRouter.inject(this)
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("二维码生成结果")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.drawable.ic_congratulations, R.drawable.ic_close).setOnClickListener {
            finish()
        }

        qrViewModel =
            ViewModelProvider(this, InjectionUtil.qrFactory)[QrViewModel::class.java]

        // Both extras are read, but the results are discarded.
        intent.getIntExtra("position", -1)
        intent.getBooleanExtra("to_edit", false)

        // Posted so the first QR build starts after iv_qr has been attached.
        findViewById<ImageView>(R.id.iv_qr).post {
            generateQrCode()
        }

        registerLaunchers()
        // Clicks on save that come within 500 ms of the previous accepted one are dropped.
        findViewById<QMUIAlphaTextView>(R.id.qib_save)
            .setOnClickListener(
                ClickThrottleListener(
                    findViewById<QMUIAlphaTextView>(R.id.qib_save),
                    500
                ) {
                    pendingClickView = findViewById<QMUIAlphaTextView>(R.id.qib_save)
                    openAdFlow()
                }
            )

        // 更新成功
        qrViewModel.updateQrCodeImageLiveData.observe(this) {
            // Tells other EventBus subscribers that the saved image was stored, then closes the
            // editor.
            EventBus.getDefault().post(EventBusBean(10003))
            finish()
        }

    }

    /**
     * This handler only reacts to the save view and opens the ad flow; it does not set
     * pendingClickView.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<QMUIAlphaTextView>(R.id.qib_save) -> {
                openAdFlow()
            }
        }
    }

    /**
     * 生成二维码
     */
    private fun generateQrCode() {
        // The current qrContent, colours and logoBitmap are read on the worker thread, and the
        // result goes back to the UI thread. A null logoBitmap produces a QR with no logo.
        showLoading("")
        thread {
            try {
                val b = QrCodeUtil.createQrCode(qrContent, qrColor, qrBgColor, logoBitmap)
                runOnUiThread {
                    hideLoading()
                    findViewById<ImageView>(R.id.iv_qr).setImageBitmap(b)
                    // Keeps the frame background in step with the QR background, so the saved
                    // image has no mismatched border.
                    findViewById<FrameLayout>(R.id.fl_qr).setBackgroundColor(qrBgColor)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    // Any exception from createQrCode ends here. The dialog cannot be dismissed by
                    // cancelling, and its only button closes the activity.
                    QMUIDialog.MessageDialogBuilder(this)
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

    /**
     * 保存二维码
     */
    private fun saveQrCode() {
        // The loading indicator is not hidden here, because success finishes the activity through
        // the LiveData observer. The PNG is a snapshot of the whole fl_qr frame, so any padding
        // and background are included.
        showLoading("正在保存")
        thread {
            val bitmap = ImageUtils.viewToBitmap(findViewById<FrameLayout>(R.id.fl_qr))
            val path = ImageUtils.savePng(this, bitmap)
            runOnUiThread {
                // Runs on the UI thread. It throws if qrCodeResult was never injected.
                qrViewModel.updateQrCodeImage(path, qrCodeResult!!)
            }
        }
    }

    /**
     * Bottom sheet offering no logo, a logo from the album, or cancel; each choice first dismisses
     * the sheet.
     */
    private fun showLogoDialog() {
        val logoDialog = BottomSheetDialog(this)
        logoDialog.dismissWithAnimation = true
        logoDialog.setContentView(R.layout.bottom_sheet_logo_choose)
        // 无logo
        logoDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_none)
            .setOnClickListener {
                if (logoDialog.isShowing) logoDialog.cancel()
                // Rebuilds only when a logo was actually present, so choosing "none" twice does no
                // work.
                if (logoBitmap != null) {
                    logoBitmap = null
                    generateQrCode()
                }
            }
        // 从相册
        logoDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_album)
            .setOnClickListener {
                if (logoDialog.isShowing) logoDialog.cancel()
                // Waits 500 ms after closing the sheet before opening the picker.
                findViewById<QMUIAlphaImageButton>(R.id.qib_logo).postDelayed({
                    pickerLogo.launch(
                        MediaPickerParameter()
                            .statusThemeDark()
                            .sureTextColorRes(R.color.white)
                            .pageColor(ContextCompat.getColor(mContext, R.color.ppColorPrimary))
                    )
                }, 500)
            }
        // 取消
        logoDialog.findViewById<QMUIAlphaImageButton>(R.id.qtv_cancel)
            .setOnClickListener { if (logoDialog.isShowing) logoDialog.cancel() }
        logoDialog.show()
    }

    //添加文字logo
    private fun addTextLogo(textContent: String?, font: String?, color: Int) {
        // 内容为空退出
        if (textContent.isNullOrEmpty()) return
        // Draws the text into a bitmap that is then used as the QR logo. Empty text returns early,
        // before any loading indicator appears.
        showLoading("")
        thread {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            // 设置字体大小及颜色
            paint.textSize = QMUIDisplayHelper.sp2px(this, 48).toFloat()
            paint.color = color
            // 设置字体
            if (font.isNullOrEmpty()) {
                paint.typeface = Typeface.DEFAULT
            } else {
                // A non-empty font value is loaded as a path inside the app's assets.
                paint.typeface = Typeface.createFromAsset(assets, font)
            }

            // 计算图片尺寸
            val textRect = Rect()
            // Width is the measured single-line text width plus 5 dp on each side. For example,
            // 200 px of text on a density-2 screen gives 200 + 10 × 2 = 220 px. The StaticLayout
            // wraps within that width and supplies the height.
            paint.getTextBounds(textContent, 0, textContent.length, textRect)
            val paddingWidth = QMUIDisplayHelper.dp2px(this, 5) * 2
            val staticLayout = StaticLayout(
                textContent, paint, textRect.width() + paddingWidth,
                Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, false
            )

            // The bitmap matches the layout exactly: the padded width by the layout height.
            val bitmap = Bitmap.createBitmap(textRect.width() + paddingWidth,
                staticLayout.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.apply {
                // A white fill first, so the text logo always sits on an opaque white block
                // whatever qrBgColor is.
                drawColor(Color.WHITE)
                save()
                staticLayout.draw(this)
                restore()
            }

            runOnUiThread {
                hideLoading()
                // Replaces any picked image logo, so only one logo exists at a time.
                logoBitmap = bitmap
                generateQrCode()
            }
        }

    }

    /**
     * 检测存储权限
     */
    private fun hasStoragePermission(): Boolean {
        // Either the legacy write permission or all-files access counts as permission to save.
        return XXPermissions.isGranted(mContext, Permission.WRITE_EXTERNAL_STORAGE)
                || XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)
    }


}
