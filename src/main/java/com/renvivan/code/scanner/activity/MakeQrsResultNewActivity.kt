/*
 * Shows a horizontal list of codes passed in through the "Content" extra and lets the user change
 * their colour or add an album image or text logo, then saves them as separate PNGs, one merged
 * PNG or a PDF. Each colour or logo edit is passed to the adapter together with the switch state
 * and selectedPosition. Saving runs save button → openAdFlow → onAdFinished → storage permission →
 * mode sheet → save(). save() renders bitmaps on a worker thread, writes history rows, posts an
 * EventBus event and finishes with RESULT_OK. Launcher starts the screen for a result with a fixed
 * request code.
 */
package com.renvivan.code.scanner.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.MakeQrsAdapter1
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.QrsModel
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.view.ColorPickerDialog
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread

class MakeQrsResultNewActivity : BaseActivity() {

    private lateinit var mAdapter: MakeQrsAdapter1
    private lateinit var pickerLogo: ActivityResultLauncher<MediaPickerParameter>

    /**
     * Index of the adapter item used for colour and logo edits. It resets to 0 when the switch is
     * turned on and otherwise changes only on an item click while the switch is on, when
     * selectPosition returns true.
     */
    private var selectedPosition = 0
    /**
     * -1 means no mode is chosen. showSaveDialog resets it every time, and any value other than 1,
     * 2 or 3 makes save() do nothing, which is what the cancel button leaves behind.
     */
    private var saveMode = -1//保存模式 1独立保存 2合并保存 3合并为PDF文件

    /**
     * Created lazily on the first showSaveDialog call and reused afterwards, so its click
     * listeners are bound only once.
     */
    private var saveDialog: BottomSheetDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_make_qrs_result_new
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // The permission request is posted to the top bar so it runs after the current UI pass,
        // and the save sheet opens only from onGranted.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            //检查权限
            PermissionHelper.requestPermission(
                this,
                "用于保存生成的条形码或二维码。", object : PermissionHelper.Callback {
                    override fun onGranted() {
                        showSaveDialog()
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        }
    }

    override fun init() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("二维码生成结果")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        val content = intent.getSerializableExtra("Content") as List<QrsModel>
        // An empty list closes the screen before mAdapter is assigned, so none of the edit or save
        // listeners get registered.
        if (content.isEmpty()) {
            //数据不能为空
            finish()
            return
        }

        mAdapter = MakeQrsAdapter1(content)
        findViewById<RecyclerView>(R.id.recycler_make_qrs).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_make_qrs).adapter = mAdapter
        // Clicks only move the selection while the switch is on; with it off, the click is ignored
        // and selectedPosition keeps its old value.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (findViewById<SwitchCompat>(R.id.switchCompat).isChecked) {
                if (mAdapter.selectPosition(position)) {
                    selectedPosition = position
                }
            }
        }

        // Turning the switch on always targets the first item. Turning it off passes -1 to the
        // adapter but leaves selectedPosition untouched, so later edits still carry the last
        // index.
        findViewById<SwitchCompat>(R.id.switchCompat).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedPosition = 0
                mAdapter.selectPosition(0)
            } else {
                mAdapter.selectPosition(-1)
            }
        }

        setupLogoButtons()
        findViewById<QMUIAlphaTextView>(R.id.qib_save).setOnClickListener {
            openAdFlow()
        }
    }

    /**
     * Both result launchers are registered here, so this must run before the activity reaches
     * STARTED, as registerForActivityResult requires.
     */
    private fun setupLogoButtons() {
        findViewById<QMUIAlphaImageButton>(R.id.qib_color).setOnClickListener {
            // The picker opens with the current colour of the item at selectedPosition.
            ColorPickerDialog(false)
                .setColor(
                    mAdapter.getItem(selectedPosition).qrColor
                )
                .setOnColorListener {
                    mAdapter.applyColor(findViewById<SwitchCompat>(R.id.switchCompat).isChecked, it, selectedPosition)
                }.show(supportFragmentManager, "CodeColor")
        }

        //文本Logo
        val pickerCodeText = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Reads the text, the font asset name and the colour (black by default) returned by
            // the text screen. addTextLogo then turns them into an image.
            if (it.resultCode == RESULT_OK && it.data != null) {
                it.data?.let { data ->
                    val code = data.getStringExtra("Content")
                    val typefaceName = data.getStringExtra("Typeface")
                    val color = data.getIntExtra("Color", Color.BLACK)
                    addTextLogo(code, typefaceName, color)
                }
            }
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_text).setOnClickListener {
            pickerCodeText.launch(
                MakeQrTextActivity.createIntent(
                    this
                )
            )
        }

        //自定义Logo
        this.pickerLogo = registerForActivityResult(MediaPickerContract()) {
            // Album images are applied with logo type 1; text logos use type 2, and the "none"
            // option clears the logo with an empty path and type -1.
            if (it.isPicker) {
                mAdapter.applyLogo(findViewById<SwitchCompat>(R.id.switchCompat).isChecked, it.firstPath, 1, selectedPosition)
            }
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_logo).setOnClickListener {
            showLogoDialog()
        }
    }

    private fun showLogoDialog() {
        // A new sheet is built on each call, unlike the save sheet, so its listeners capture this
        // instance.
        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.dismissWithAnimation = true
        bottomSheet.setContentView(R.layout.layout_logo_select)
        bottomSheet.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_none)!!.setOnClickListener {
            if (bottomSheet.isShowing) {
                bottomSheet.cancel()
            }
            mAdapter.applyLogo(findViewById<SwitchCompat>(R.id.switchCompat).isChecked, "", -1, selectedPosition)
        }
        bottomSheet.findViewById<QMUIAlphaTextView>(R.id.qtv_logo_album)!!.setOnClickListener {
            if (bottomSheet.isShowing) {
                bottomSheet.cancel()
            }
            // The picker launch waits 500 ms after the sheet is cancelled rather than starting at
            // once.
            findViewById<QMUIAlphaImageButton>(R.id.qib_logo).postDelayed({
                pickerLogo.launch(
                    MediaPickerParameter()
                        .statusThemeDark()
                        .sureTextColorRes(R.color.white)
                        .pageColor(ContextCompat.getColor(mContext, R.color.app_color_blue_2))
                )
            }, 500)
        }
        bottomSheet.findViewById<QMUIAlphaImageButton>(R.id.qtv_cancel)!!.setOnClickListener {
            if (bottomSheet.isShowing) {
                bottomSheet.cancel()
            }
        }
        bottomSheet.show()
    }

    private fun showSaveDialog() {
        saveMode = -1
        if (saveDialog == null) {
            val bottomSheet = BottomSheetDialog(this)
            saveDialog = bottomSheet
            bottomSheet.dismissWithAnimation = true
            bottomSheet.setContentView(R.layout.layout_save_mode_select)
            // One listener serves all four rows. It cancels the sheet first, and the cancel row
            // falls into the else branch, so save() is not called.
            val itemClick = View.OnClickListener {
                bottomSheet.cancel()
                when (it.id) {
                    R.id.qtv_save_all -> {
                        saveMode = 1
                        save()
                    }
                    R.id.qtv_save_pic -> {
                        saveMode = 2
                        save()
                    }
                    R.id.qtv_save_pdf -> {
                        saveMode = 3
                        save()
                    }
                    else -> {
                    }
                }
            }
            bottomSheet.findViewById<QMUIAlphaTextView>(R.id.qtv_save_all)!!.setOnClickListener(itemClick)
            bottomSheet.findViewById<QMUIAlphaTextView>(R.id.qtv_save_pic)!!.setOnClickListener(itemClick)
            bottomSheet.findViewById<QMUIAlphaTextView>(R.id.qtv_save_pdf)!!.setOnClickListener(itemClick)
            bottomSheet.findViewById<QMUIAlphaTextView>(R.id.qtv_save_cancel)!!.setOnClickListener(itemClick)
        }

        // This check keeps show() from being called while the sheet is already on screen.
        if (saveDialog != null && saveDialog?.isShowing == false) {
            saveDialog?.show()
        }
    }

    private fun save() {
        // The adapter list is read on the UI thread. Each branch then shows loading, renders on a
        // worker thread and returns to the UI thread to hide loading, show the toast, set
        // RESULT_OK and finish.
        val data = mAdapter.data
        when (saveMode) {
            1 -> {
                //独立保存
                showLoading("")
                thread {
                    // The timestamp is formatted once before the loop, so every PNG saved in this
                    // batch gets the same time in its history row.
                    val time = SimpleDateFormat(
                        "yyyy/MM/dd HH:mm",
                        Locale.getDefault()
                    ).format(Calendar.getInstance().time)
                    data.forEach { item: QrsModel ->
                        val bmp = mAdapter.createQrBitmap(item)
                        // Items whose bitmap comes back null are skipped silently, so one history
                        // row is written per rendered image.
                        if (bmp != null) {
                            val path = ImageUtils.savePng(this, bmp)
                            saveTextHistory(path, time)
                        }
                    }
                    runOnUiThread {
                        postAddHistoryEvent()
                        hideLoading()
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
            2 -> {
                //合并保存
                showLoading("")
                thread {
                    // Merging starts from the first bitmap and appends each later one below the
                    // running result with a gap of 50. For three items this gives merge(merge(b0,
                    // b1), b2).
                    if (data.size > 0) {
                        val topBitmap = mAdapter.createQrBitmap(data[0])
                        var targetBitmap = topBitmap
                        if (data.size > 1) {
                            data.forEachIndexed { index, qrsModel ->
                                if (index > 0) {
                                    val bitmap = mAdapter.createQrBitmap(qrsModel)
                                    targetBitmap = ImageUtils.mergeBitmapsVertically(
                                        targetBitmap,
                                        bitmap, 50
                                    )
                                }
                            }
                        }
                        // The merged image becomes a single PNG and a single history row with a
                        // null time.
                        val path = ImageUtils.savePng(this, targetBitmap)
                        saveTextHistory(path, null)

                        runOnUiThread {
                            postAddHistoryEvent()
                            hideLoading()
                            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                            setResult(RESULT_OK)
                            finish()
                        }
                    } else {
                        // With an empty list nothing is written. The screen stays open and shows
                        // an error tip instead of finishing.
                        runOnUiThread {
                            hideLoading()
                            showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "数据为空")
                        }
                    }
                }
            }
            3 -> {
                //合并为PDF
                showLoading("")
                thread {
                    // Only non-null bitmaps go into the list, which saveBitmapsAsPdf turns into
                    // one file recorded by one history row.
                    val list = ArrayList<Bitmap>()
                    data.forEach { item: QrsModel ->
                        val bmp = mAdapter.createQrBitmap(item)
                        if (bmp != null) {
                            list.add(bmp)
                        }
                    }

                    val path = ImageUtils.saveBitmapsAsPdf(list)
                    saveTextHistory(path, null)
                    runOnUiThread {
                        postAddHistoryEvent()
                        hideLoading()
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    private fun saveTextHistory(path: String, time: String?) {
        // Every saved file becomes a history model with empty content, the file path, a true flag
        // and the given time. It is tagged TYPE_CREATE_CODE with the fixed name "文本" and stored
        // through its own save().
        val history = QrCodeUtil.createHistoryModel("", path, true, time)
        history.dataFromType = History1Model.TYPE_CREATE_CODE
        history.name = "文本"
        history.save()
    }

    /**
     * 更新历史记录列表
     */
    private fun postAddHistoryEvent() {
        val event = EventAddHistory()
        // The event carries the same type as the rows written by saveTextHistory, so listeners can
        // tell which history list to refresh.
        event.eventType = History1Model.TYPE_CREATE_CODE
        EventBus.getDefault().post(event)
    }

    /**
     * 添加文本Logo图片
     */
    private fun addTextLogo(code: String?, typefaceName: String?, color: Int) {
        // Null or empty text returns before the loading indicator is shown, so there is nothing to
        // hide.
        if (code.isNullOrEmpty()) {
            return
        }

        showLoading("")
        thread {
            val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
            paint.textSize = QMUIDisplayHelper.sp2px(this, 48).toFloat() //字号
            paint.color = color //字色
            val typeface = if (typefaceName.isNullOrEmpty())
                Typeface.DEFAULT
            else
                Typeface.createFromAsset(this.assets, typefaceName)
            paint.typeface = typeface //字体

            val rect = Rect()
            paint.getTextBounds(code, 0, code.length, rect) //测量宽高
            // The image is as wide as the measured text plus a 5 dp margin on each side. For
            // example, 200 px of text with a 10 px margin gives a 220 px bitmap, and the
            // StaticLayout height sets the bitmap height.
            val margin = QMUIDisplayHelper.dp2px(this, 5)
            val layout = StaticLayout(
                code,
                paint,
                rect.width() + margin * 2,
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                0.0f,
                false
            )
            val bitmap =
                Bitmap.createBitmap(rect.width() + margin * 2, layout.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The white fill is drawn first because the image is then saved as a JPEG, which has
            // no alpha channel.
            canvas.drawColor(Color.WHITE)
            canvas.save()
            layout.draw(canvas) //把文字写入画板中
            canvas.restore()
            val path = ImageUtils.saveJpgToDir(
                mContext,
                bitmap,
                App.getInstance().cacheTempPath2
            )
            runOnUiThread {
                hideLoading()
                // The switch state is read when rendering ends, not when the text was chosen, so
                // toggling it meanwhile changes which items get the logo.
                val isMulti = findViewById<SwitchCompat>(R.id.switchCompat).isChecked
                mAdapter.applyLogo(isMulti, path, 2, selectedPosition)
            }
        }
    }

    companion object Launcher {
        /**
         * getRequestCode exposes this fixed value so a caller can match the result of start().
         */
        private const val SAVE_REQUEST_CODE = 10591
        fun getRequestCode(): Int {
            return SAVE_REQUEST_CODE
        }

        /**
         * Does nothing when the activity is null. The list travels as the serializable "Content"
         * extra that init reads back.
         */
        fun start(activity: Activity?, content: ArrayList<QrsModel>) {
            activity?.startActivityForResult<MakeQrsResultNewActivity>(
                getRequestCode(),
                "Content" to content
            )
        }
    }
}
