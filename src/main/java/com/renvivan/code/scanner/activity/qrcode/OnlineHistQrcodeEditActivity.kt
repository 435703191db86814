/*
 * Shows and edits one saved online QR record. init reads the injected qrHistItem, puts its name in
 * the top bar and shows the stored QR image, or draws one locally from the look URL. It then
 * places the editor view that matches the record's type in the container. The editor views share
 * this activity's QrViewModel and one media picker launcher, whose results come back to the image,
 * audio or video view by request code. The done button hands off to whichever QrEditor is the
 * container's first child, and an upLiveData emission or a successful delete posts an EventBus
 * event and closes the screen; deleting asks for confirmation first, and saving writes the QR
 * bitmap as a PNG on a background thread.
 */
package com.renvivan.code.scanner.activity.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.permission.PermissionHelper
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import com.therouter.TheRouter
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.entity.BaseModel
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.fragment.qrcode.AudioView
import com.renvivan.code.scanner.fragment.qrcode.CardView
import com.renvivan.code.scanner.fragment.qrcode.FileView
import com.renvivan.code.scanner.fragment.qrcode.ImagesView
import com.renvivan.code.scanner.fragment.qrcode.InstructionsView
import com.renvivan.code.scanner.fragment.qrcode.QTextView
import com.renvivan.code.scanner.fragment.qrcode.QrEditor
import com.renvivan.code.scanner.fragment.qrcode.UrlView
import com.renvivan.code.scanner.fragment.qrcode.VidView
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.model.InjectionUtil
import com.renvivan.code.scanner.model.QrViewModel
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser
import kotlin.concurrent.thread

class OnlineHistQrcodeEditActivity : BaseActivity() {
    /**
     * switchQrType creates each editor view the first time its type is shown and keeps it here.
     * Switching back to a type reuses the same instance together with whatever the user entered.
     */
    private var fileView: FileView? = null
    private var imagesView: ImagesView? = null

    /**
     * This is the record being edited. init reads it only after TheRouter.inject has run, and it
     * is passed with !! to the editor views, the delete request and the save routine.
     */
    @JvmField
    var qrHistItem: OnlineQrHistItem? = null
    lateinit var qrViewModel: QrViewModel
    /**
     * One launcher is shared by the audio, video and image views. The callback registered in init
     * sends each result to its view by request code.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>
    private var textView: QTextView? = null
    private var urlView: UrlView? = null
    private var cardView: CardView? = null
    private var instructionsView: InstructionsView? = null
    private var audioView: AudioView? = null
    private var vidView: VidView? = null
    /**
     * These are the foreground and background colours for makeQr. Nothing in this class reassigns
     * them, so codes drawn here are black on white and the frame behind them is painted white.
     */
    private var qrColor = Color.BLACK
    private var qrBackground = Color.WHITE

    override fun getLayoutId(): Int = R.layout.activity_online_hist_qrcode_edit

    override fun init() {
        // This call must come first, because everything below reads qrHistItem.
        TheRouter.inject(this)
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(qrHistItem?.qrCodeName)

        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // Ignore repeated clicks within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 500 ms have passed since the timestamp that the
            // last accepted click stored on the view. For example, after an accepted click at
            // t=1000, a click at 1300 is dropped and one at 1600 goes through. Views that
            // implement Checkable skip this check entirely.
            if (currentTimeMillis - backButton.getViewTag() > 500L || backButton is Checkable) {
                backButton.setViewTag(currentTimeMillis)
                finish()
            }
        }

        val updateButton = topBar.addRightImageButton(R.mipmap.ic_top_done, R.id.top_bar_right_text)
        updateButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - updateButton.getViewTag() > 500L || updateButton is Checkable) {
                updateButton.setViewTag(currentTimeMillis)
                // Only child 0 is checked, because switchQrType keeps at most one child in the
                // container, so this is the current editor. If that child is not a QrEditor, or
                // there is none, the click does nothing.
                val childAt = findViewById<RelativeLayout>(R.id.container).getChildAt(0)
                if (childAt is QrEditor) {
                    childAt.update()
                }
            }
        }

        // The view model comes from the injected factory and is scoped to this activity, so every
        // editor view given it shares the same LiveData.
        qrViewModel = ViewModelProvider(this, InjectionUtil.qrFactory)[QrViewModel::class.java]
        // Any emission, whatever its value, posts EventBusBean(10003) and closes the screen, no
        // matter which editor caused it.
        qrViewModel.upLiveData.observe(this) {
            EventBus.getDefault().post(EventBusBean(10003))
            finish()
        }

        // The launcher has to be registered during init, before the activity starts, as
        // registerForActivityResult requires. It is then handed to the views built in
        // switchQrType.
        pickerMedia =
            registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
                if (result.isPicker) {
                    // The request code picks the target: 1 goes to imagesView, 2 to audioView and
                    // 3 to vidView. Other codes are dropped, and a target view that has not been
                    // created yet is skipped through the safe call.
                    when (result.requestCode) {
                        1 -> {
                            val item = FileItem()
                            item.size = result.first.size
                            item.name = result.first.name
                            item.time = result.first.lastModifed
                            item.path = result.first.path
                            item.duration = result.first.duration
                            imagesView?.addFile(item)
                        }

                        2 -> {
                            val item = FileItem()
                            item.size = result.first.size
                            item.name = result.first.name
                            item.time = result.first.lastModifed
                            item.path = result.first.path
                            item.duration = result.first.duration
                            audioView?.addFile(item)
                        }

                        3 -> {
                            val item = FileItem()
                            item.size = result.first.size
                            item.name = result.first.name
                            item.time = result.first.lastModifed
                            item.path = result.first.path
                            item.duration = result.first.duration
                            vidView?.addFile(item)
                        }
                    }
                }
            }

        // A non-empty stored image URL is loaded with Glide. Otherwise the code is drawn locally
        // from qrCodeLookUrl, and if that is null as well, the image view is left unchanged.
        if (TextUtils.isEmpty(qrHistItem?.qrCodeImage)) {
            if (qrHistItem?.qrCodeLookUrl != null) {
                makeQr(qrHistItem?.qrCodeLookUrl!!)
            }
        } else {
            val qrImageView = findViewById<ImageView>(R.id.iv_qr)
            Glide.with(qrImageView).load(qrHistItem?.qrCodeImage).into(qrImageView)
        }
        // A null type leaves the container empty, so the done button then has no editor to update.
        if (qrHistItem?.qrCodeType != null) {
            switchQrType(qrHistItem?.qrCodeType!!)
        }
        findViewById<TextView>(R.id.look_count_tv).text = qrHistItem?.lookCount.toString()

        val deleteView = findViewById<TextView>(R.id.to_delete)
        // This uses the same 500 ms guard. Nothing is sent to the server until the dialog opened
        // by showDeleteDialog is confirmed.
        deleteView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - deleteView.getViewTag() > 500L || deleteView is Checkable) {
                deleteView.setViewTag(currentTimeMillis)
                showDeleteDialog(qrHistItem!!)
            }
        }

        val downView = findViewById<TextView>(R.id.to_down)
        downView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - downView.getViewTag() > 500L || downView is Checkable) {
                downView.setViewTag(currentTimeMillis)
                // Saving starts at once if either storage permission is already held. Otherwise a
                // permission request runs, and downCode is called only from onGranted, so a denial
                // ends the click here.
                if (hasStoragePermission()) {
                    downCode(qrHistItem!!)
                } else {
                    PermissionHelper.requestPermission(
                        this,
                        "\u7528\u4e8e\u4fdd\u5b58\u751f\u6210\u7684\u4e8c\u7ef4\u7801\u3002",
                        object : PermissionHelper.Callback {
                            override fun onGranted() {
                                downCode(qrHistItem!!)
                            }
                        },
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                }
            }
        }
    }

    /**
     * Maps type 1 to 8 onto the text, URL, card, instructions, audio, video, images and file
     * views, and any other value leaves the container untouched. Each branch builds its view only
     * once, with full-width wrap-content params, and binds it to qrViewModel. The card and
     * instructions views get no record and are filled from view-model LiveData instead; the others
     * load qrHistItem. removeAllViews before addView keeps exactly one child, which the done
     * button relies on. It also detaches the cached view, so adding it again does not fail because
     * it already has a parent.
     */
    fun switchQrType(type: Int) {
        when (type) {
            1 -> {
                if (textView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    textView = QTextView(mContext)
                    textView!!.attachViewModel(qrViewModel)
                    textView!!.bindItem(qrHistItem!!)
                    params.topMargin = 0
                    textView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(textView)
            }

            2 -> {
                if (urlView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    urlView = UrlView(mContext)
                    urlView!!.attachViewModel(qrViewModel)
                    urlView!!.bindItem(qrHistItem!!)
                    params.topMargin = 0
                    urlView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(urlView)
            }

            3 -> {
                if (cardView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    cardView = CardView(mContext)
                    // The observer is registered inside the null check, so it is added only once
                    // per activity however often type 3 is chosen. From then on the card list
                    // follows cardModelsLiveData for the rest of the activity's life.
                    qrViewModel.cardModelsLiveData.observe(this) {
                        cardView!!.updateCards(it)
                    }
                    cardView!!.bindViewModel(qrViewModel)
                    params.topMargin = 0
                    cardView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(cardView)
            }

            4 -> {
                if (instructionsView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    instructionsView = InstructionsView(mContext)
                    // As with the cards, this observer is added once, when the instructions view
                    // is first built.
                    qrViewModel.instructionsModelsLiveData.observe(this) {
                        instructionsView!!.updateModels(it)
                    }
                    instructionsView!!.bindViewModel(qrViewModel)
                    params.topMargin = 0
                    instructionsView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(instructionsView)
            }

            5 -> {
                if (audioView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    audioView = AudioView(mContext)
                    // The audio, video and image views receive the shared pickerMedia launcher.
                    // The picker callback in init returns their picks to them through addFile.
                    audioView!!.setupLaunchers(pickerMedia, qrViewModel)
                    audioView!!.showHistory(qrHistItem!!)
                    params.topMargin = 0
                    audioView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(audioView)
            }

            6 -> {
                if (vidView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    vidView = VidView(mContext)
                    vidView!!.bindViewModel(pickerMedia, qrViewModel)
                    vidView!!.loadItem(qrHistItem!!)
                    params.topMargin = 0
                    vidView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(vidView)
            }

            7 -> {
                if (imagesView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    imagesView = ImagesView(mContext)
                    imagesView!!.bindPicker(pickerMedia, qrViewModel)
                    imagesView!!.loadItem(qrHistItem!!)
                    params.topMargin = 0
                    imagesView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(imagesView)
            }

            8 -> {
                if (fileView == null) {
                    val params = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    fileView = FileView(mContext)
                    fileView!!.bindViewModel(qrViewModel)
                    fileView!!.loadItem(qrHistItem!!)
                    params.topMargin = 0
                    fileView!!.layoutParams = params
                }
                val container = findViewById<RelativeLayout>(R.id.container)
                container.removeAllViews()
                container.addView(fileView)
            }

            else -> {}
        }
    }

    /**
     * Nothing is sent until the dialog's right button is pressed. Then the code POSTs the record's
     * qrCodeNo and the current user id as a form to /api/barcode/deleteQrCode, with the result
     * delivered on the main thread and tied to this activity's lifecycle through RxLife. Both the
     * success and error paths call hideLoading first. Code 200 posts EventBusBean(10003, item.id)
     * and finishes the screen. Any other code shows model.msg after a fixed prefix, and a network
     * or parse error shows a fixed tip.
     */
    private fun showDeleteDialog(item: OnlineQrHistItem) {
        CommonTipsDialog.showDialog(
            mContext,
            content = "\u786e\u5b9a\u5220\u9664\u6240\u6709\u9009\u4e2d\u8bb0\u5f55\u5417\uff1f",
            rightText = "\u5220\u9664",
            rightTextColor = R.color.white,
            listener = object : CommonTipsDialog.TipListener {
                override fun doRightEvent(dialog: CommonTipsDialog) {
                    showLoading()
                    RxHttp.postForm("/api/barcode/deleteQrCode")
                        .add("qrCodeNo", item.qrCodeNo)
                        .add("userId", UserManager.getInstance().userId)
                        .asParser(object : SimpleParser<BaseModel<Any>>() {})
                        .to(RxLife.toMain(this@OnlineHistQrcodeEditActivity))
                        .subscribe({ model ->
                            hideLoading()
                            // Only code 200 counts as success. Unlike the event posted by the
                            // upLiveData observer, this one carries item.id.
                            if (model.code == 200) {
                                EventBus.getDefault().post(EventBusBean(10003, item.id))
                                finish()
                            } else {
                                showErrorTip(
                                    findViewById<QMUITopBarLayout>(R.id.topBar),
                                    "\u5931\u8d25\uff1a" + model.msg
                                )
                            }
                        }, {
                            hideLoading()
                            showErrorTip(
                                findViewById<QMUITopBarLayout>(R.id.topBar),
                                "\u5220\u9664\u5931\u8d25"
                            )
                        })
                }
            },
            rightBtnBgColor = R.drawable.shape_red_right_bottom_solid8
        )
    }

    /**
     * Either WRITE_EXTERNAL_STORAGE or MANAGE_EXTERNAL_STORAGE counts as enough, but the request
     * made in init asks only for the first one.
     */
    private fun hasStoragePermission(): Boolean {
        return XXPermissions.isGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")
                || XXPermissions.isGranted(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")
    }

    /**
     * The code is encoded on a worker thread, and all view work goes back through runOnUiThread,
     * because views may only be touched on the main thread. If createQrCode throws, a dialog
     * appears that cannot be cancelled or closed by tapping outside. Its only button dismisses it
     * and finishes the activity, so the screen is never left open without a code.
     */
    private fun makeQr(content: String) {
        showLoading("")
        thread {
            try {
                val bitmap = QrCodeUtil.createQrCode(content, qrColor, qrBackground, null)
                runOnUiThread {
                    hideLoading()
                    findViewById<ImageView>(R.id.iv_qr).setImageBitmap(bitmap)
                    // The frame is painted with the same background colour that was passed to the
                    // encoder, so the frame matches the code's background.
                    findViewById<FrameLayout>(R.id.fl_qr).setBackgroundColor(qrBackground)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    QMUIDialog.MessageDialogBuilder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("\u751f\u6210\u5931\u8d25")
                        .setMessage("\u60a8\u8f93\u5165\u7684\u6761\u7801\u5185\u5bb9\u4e0d\u7b26\u5408\u4e8c\u7ef4\u7801\u683c\u5f0f\uff01")
                        .addAction("\u786e\u5b9a") { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    /**
     * All of this runs on a worker thread. path stays empty unless savePng returns a value, and
     * that empty string is the only failure signal checked back on the UI thread.
     */
    fun downCode(item: OnlineQrHistItem) {
        showLoading("\u6b63\u5728\u4fdd\u5b58")
        thread {
            var path = ""
            // A null or empty image triggers regeneration here, always black on white, whatever
            // colours the screen used.
            if (TextUtils.isEmpty(item.qrCodeImage)) {
                val bitmap = QrCodeUtil.createQrCode(item.qrCodeLookUrl, Color.BLACK, Color.WHITE, null)
                path = ImageUtils.savePng(mContext, bitmap)
            } else {
                try {
                    // Glide's submit().get() blocks until the image is fetched and decoded, which
                    // is why it runs inside the background thread. Any exception from the load or
                    // the save leaves path empty. For example, an unreachable URL throws here,
                    // path stays "", and the failure tip is shown.
                    val bitmap: Bitmap = Glide.with(App.getContext()).asBitmap()
                        .load(item.qrCodeImage).submit().get()
                    path = ImageUtils.savePng(mContext, bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            runOnUiThread {
                // Both branches call hideLoading before showTip. The success text includes the app
                // name from R.string.app_name.
                if (TextUtils.isEmpty(path)) {
                    hideLoading()
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "\u4fdd\u5b58\u5931\u8d25")
                } else {
                    hideLoading()
                    showTip(
                        findViewById<QMUITopBarLayout>(R.id.topBar),
                        "\u4fdd\u5b58\u6210\u529f\uff0c\u8bf7\u5230" + getText(R.string.app_name) + "\u76ee\u5f55\u67e5\u770b"
                    )
                }
            }
        }
    }
}
