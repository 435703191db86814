/*
 * Shows a horizontal list of QR codes built from the strings passed in the "Content" extra. The
 * user can recolour the codes, add a text or picture logo, and save them as separate PNGs, one
 * joined image or a PDF. init reads the list, builds the adapter, registers the result launchers
 * and records a history entry. The save button calls openAdFlow; once onAdFinished runs, storage
 * permission is requested, then the save dialog opens. The chosen option sets saveType before
 * saveImages reads it. Colour and logo changes live in mAdapter, and saveImages rebinds every
 * item, so saved images reflect the adapter's current state.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.content.Context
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
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.QrBitmapAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.TimeUtils
import com.renvivan.code.scanner.view.ColorPickerDialog
import kotlinx.android.synthetic.main.activity_make_qrs_result.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class MakeQrsResultActivity : BaseActivity() {

    /**
     * Built on the first save and reused afterwards, so its listeners are attached only once.
     */
    private var saveDialog: BottomSheetDialog? = null
    /**
     * 1 saves separate PNGs, 2 saves one joined image and 3 saves a PDF; -1 means no choice, and
     * saveImages then saves nothing.
     */
    private var saveType: Int = -1
    private lateinit var mAdapter: QrBitmapAdapter
    /**
     * Assigned in initActivityLaunchers; AndroidX only allows result registration before the
     * activity is started.
     */
    private lateinit var pickerLogo: ActivityResultLauncher<MediaPickerParameter>

    override fun getLayoutId(): Int = R.layout.activity_make_qrs_result

    override fun onAdFinished() {
        super.onAdFinished()
        // Posting through topBar puts the permission request, and the dialog that follows it, on
        // the main thread.
        topBar.post {
            PermissionHelper.requestPermission(
                this, "用于保存生成的条形码或二维码。",
                object : PermissionHelper.Callback {
                    // The save dialog opens only after write permission is granted; this callback
                    // does nothing on denial.
                    override fun onGranted() {
                        showSaveDialog()
                    }

                }, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun init() {
        topBar.setTitle("二维码生成结果")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // A missing or empty list closes the screen before mAdapter is assigned, so the return is
        // required: any later use of the lateinit adapter would throw.
        val content = intent.getStringArrayListExtra("Content")
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        mAdapter = QrBitmapAdapter(content)
        recycler_make_qrs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_make_qrs.adapter = mAdapter
        initActivityLaunchers()
        qib_save.setOnClickListener { openAdFlow() }
        saveHistory(content)
    }

    private fun saveHistory(list: ArrayList<String>) {
        // A list reopened from history is not saved again, which avoids a duplicate record.
        val fromRecord = intent.getBooleanExtra("isFromRecord", false)
        if (fromRecord) return
        val model1 = History1Model().apply {
            contentList = list
            time = TimeUtils.getCurrentTime()
            type = History1Model.QR_CODE
            dataFromType = History1Model.TYPE_CREATE_CODE
            isBatch = true
            codeAttr = ""
        }
        model1.save()
        // The 10001 event is posted 500 ms after the save on GlobalScope, which is not tied to
        // this activity, so it still fires if the screen has already closed.
        GlobalScope.launch {
            delay(500L)
            EventBus.getDefault().post(EventBusBean(10001))
        }
    }

    private fun initActivityLaunchers() {
        //颜色选择
        qib_color.setOnClickListener {
            // The dialog starts from the adapter's current colour, and each pick is applied
            // straight to the adapter.
            ColorPickerDialog(false)
                .setColor(mAdapter.getForegroundColor())
                .setOnColorListener { mAdapter.setForegroundColor(it) }
                .show(supportFragmentManager, "CodeColor")
        }
        //文本二维码
        val turnText = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Cancelling, or a result without data, leaves the logo unchanged.
            if (it.resultCode == RESULT_OK && it.data != null) {
                val content: String? = it.data!!.getStringExtra("Content")
                val typeface: String? = it.data!!.getStringExtra("Typeface")
                // Black is used when the text screen returns no colour.
                val color = it.data!!.getIntExtra("Color", Color.BLACK)
                addTextLogo(content, typeface,color)
            }
        }
        qib_text.setOnClickListener { turnText.launch(MakeQrTextActivity.createIntent(this)) }
        //logo二维码选择
        pickerLogo = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker()) {
                showLoading("")
                // Glide decodes the first picked path into a bitmap, and the loading indicator
                // covers the decode.
                Glide.with(this).asBitmap().load(result.getFirstPath())
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            hideLoading()
                            mAdapter.setLogo(resource)
                        }

                        // A bad image hides the loading indicator and keeps whatever logo was set
                        // before.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            hideLoading()
                            showErrorTip(topBar, "图片有误，添加logo失败")
                        }

                        // Nothing is released here; the bitmap already given to the adapter is
                        // left as is.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }
        qib_logo.setOnClickListener { showLogoDialog() }
    }

    /**
     * Renders the text into a bitmap on a worker thread and hands it to the adapter on the UI
     * thread. Null or empty text returns before any loading indicator appears.
     */
    private fun addTextLogo(content: String?, typeface: String?, color: Int) {
        content ?: return
        if (content.isEmpty()) return
        showLoading("")
        thread {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            // The text is drawn at 48sp, converted to pixels for this screen.
            paint.textSize = QMUIDisplayHelper.sp2px(this, 48).toFloat()
            paint.color = color
            // A non-empty typeface string is loaded as a font from the app's assets; otherwise the
            // default typeface is used.
            paint.typeface = if (typeface.isNullOrEmpty()) Typeface.DEFAULT else Typeface.createFromAsset(assets, typeface)
            val bounds = Rect()
            // The measured text width plus 5dp on each side sets both the layout width and the
            // bitmap width. For example, at density 3 a 200px-wide text gives 200 + 15 * 2 =
            // 230px.
            paint.getTextBounds(content, 0, content.length, bounds)
            val padding = QMUIDisplayHelper.dp2px(this, 5)
            val staticLayout = StaticLayout(content, paint, bounds.width() + padding * 2, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
            // The height comes from the StaticLayout, so text that wraps makes a taller bitmap.
            val bitmap = Bitmap.createBitmap(bounds.width() + padding * 2, staticLayout.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // A white fill keeps the logo opaque behind the coloured text.
            canvas.drawColor(Color.WHITE)
            canvas.save()
            staticLayout.draw(canvas)
            canvas.restore()
            runOnUiThread {
                hideLoading()
                mAdapter.setLogo(bitmap)
            }
        }
    }

    private fun showLogoDialog() {
        val dialog = BottomSheetDialog(this)
        dialog.dismissWithAnimation = true
        dialog.setContentView(R.layout.dialog_select_logo)
        //不要logo
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_none)!!.setOnClickListener {
            if (dialog.isShowing) dialog.cancel()
            mAdapter.setLogo(null)
        }
        //从相册选择logo
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_album)!!.setOnClickListener {
            if (dialog.isShowing) dialog.cancel()
            // The picker is launched 500 ms after the sheet is cancelled, giving the animated
            // dismissal time to run first.
            qib_logo.postDelayed({
                pickerLogo.launch(MediaPickerParameter().statusThemeDark().pageColor(ContextCompat.getColor(mContext, R.color.red_boss_bg)))
            }, 500L)
        }
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_cancel)!!.setOnClickListener {
            if (dialog.isShowing) dialog.cancel()
        }
        dialog.show()
    }

    private fun showSaveDialog() {
        // Reset on every open, so an earlier choice is never reused if the dialog is cancelled.
        saveType = -1
        if (saveDialog == null) {
            saveDialog = BottomSheetDialog(this)
            saveDialog!!.dismissWithAnimation = true
            saveDialog!!.setContentView(R.layout.dialog_save)
            // One listener serves all four buttons. The cancel button matches no branch, so it
            // only closes the sheet.
            val listener: (View) -> Unit = {
                saveDialog!!.cancel()
                when (it.id) {
                    R.id.qtv_save_all -> {
                        saveType = 1
                        saveImages()
                    }
                    R.id.qtv_save_pic -> {
                        saveType = 2
                        saveImages()
                    }
                    R.id.qtv_save_pdf -> {
                        saveType = 3
                        saveImages()
                    }
                }
            }
            saveDialog!!.findViewById<QMUIAlphaTextView>(R.id.qtv_save_all)!!.setOnClickListener(listener)
            saveDialog!!.findViewById<QMUIAlphaTextView>(R.id.qtv_save_pic)!!.setOnClickListener(listener)
            saveDialog!!.findViewById<QMUIAlphaTextView>(R.id.qtv_save_pdf)!!.setOnClickListener(listener)
            saveDialog!!.findViewById<QMUIAlphaTextView>(R.id.qtv_save_cancel)!!.setOnClickListener(listener)
        }
        // The dialog is shown only if it is not already visible, so repeated grants do not stack
        // it.
        if (saveDialog?.isShowing == false) saveDialog?.show()
    }

    /**
     * Creates and binds a new view holder for every position, so codes that are off-screen in the
     * list are also captured. Each capture is the bound item's "img" ImageView. This runs on the
     * calling thread before any worker starts.
     */
    private fun saveImages() {
        val bitmapList = ArrayList<Bitmap>()
        repeat(mAdapter.itemCount) {
            val holder = mAdapter.createViewHolder(recycler_make_qrs, mAdapter.getItemViewType(it)) as BaseViewHolder
            mAdapter.onBindViewHolder(holder, it)
            bitmapList.add(ImageUtils.measureAndCaptureView(holder.itemView.findViewById<ImageView>(R.id.img)))
        }
        // With saveType still -1, no branch runs and the captured bitmaps are discarded.
        when (saveType) {
            //保存图片
            1 -> {
                showLoading("")
                thread {
                    bitmapList.forEach {
                        // Each code is saved as its own PNG, in list order.
                        ImageUtils.savePng(this@MakeQrsResultActivity, it)
                    }
                    runOnUiThread {
                        hideLoading()
                        showSuccessTip(topBar, "保存成功")
                    }
                }
            }
            //保存长图
            2 -> {
                showLoading("")
                thread {
                    // All items are joined into one image in list order. For three items the
                    // result is mergeBitmapsVertically(mergeBitmapsVertically(b0, b1, 50), b2, 50). A single item
                    // is saved as it is.
                    var saveBitmap = bitmapList[0]
                    // A list with one item skips the merge loop.
                    if (bitmapList.size > 1) {
                        bitmapList.forEachIndexed { index, bitmap ->
                            if (index > 0) saveBitmap = ImageUtils.mergeBitmapsVertically(saveBitmap, bitmap, 50)
                        }
                    }
                    ImageUtils.savePng(this@MakeQrsResultActivity, saveBitmap)
                    runOnUiThread {
                        hideLoading()
                        showSuccessTip(topBar, "保存成功")
                    }
                }
            }
            //保存PDF
            3 -> {
                showLoading("")
                thread {
                    // All captured bitmaps are passed in list order to a single PDF call.
                    ImageUtils.saveBitmapsAsPdf(bitmapList)
                    runOnUiThread {
                        hideLoading()
                        showSuccessTip(topBar, "保存成功")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A null context is ignored. The extra keys match those read in init and saveHistory.
         */
        fun start(context: Context?, content: ArrayList<String>, isFromRecord: Boolean = false) {
            context ?: return
            context.startActivity<MakeQrsResultActivity>("Content" to content, "isFromRecord" to isFromRecord)
        }
    }
}
