/*
 * Collects barcode strings, from a picked TXT, Word or Excel file or typed into a dialog, and lets
 * the user set the format, DPI, scale, height and font size. It then posts them to the server and
 * downloads the returned PDF. The PDF is saved as a history record and opened in a viewer. init
 * registers the file-result launcher, binds the clicks and builds the list adapter. A picked file
 * flows through onFilePicked into showFileInfo, which appends the extracted lines to the adapter.
 * The generate click stores funcType and calls openAdIfAllowed, and generateBarcodePdf runs only
 * from onAdFinished when funcType still holds that value.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.utils.permission.PermissionHelper
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.StringAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.dialog.AddBarcodeDialog
import com.renvivan.code.scanner.dialog.BarcodeFormatDialog
import com.renvivan.code.scanner.dialog.ImportRulesDialog
import com.renvivan.code.scanner.entity.BatchGenerateBarcodeModel
import com.renvivan.code.scanner.entity.BatchGenerateBarcodeResp
import com.renvivan.code.scanner.entity.CommonModel
import com.renvivan.code.scanner.entity.FileItemBean
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.util.CodeFormatTips
import com.renvivan.code.scanner.util.FileTextExtractor
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.FuncSwitchUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog
import com.renvivan.code.scanner.view.CustomRangedSeekBar
import com.renvivan.code.scanner.view.MaxLimitRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import rxhttp.wrapper.param.RxHttp

class BatchGenerateBarCodeActivity : BaseActivity() {
    private lateinit var barcodeAdapter: StringAdapter
    /**
     * Set in init and called with a safe call, so a launch attempt made before init does nothing.
     */
    private var fileLauncher: ActivityResultLauncher<Intent>? = null
    
    /**
     * Memoizes findViewById results by id. Only non-null views are stored, so a missing id is
     * looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Holds the format title sent as "type" and passed to CodeFormatTips. After a pick the visible
     * text shows the format's content instead, while this keeps the title.
     */
    private var barFormat = "EAN13"

    private var funcType: String = ""
    /**
     * Empty means no file is loaded. While it is non-empty the add area ignores clicks until the
     * delete button clears it.
     */
    private var filePath: String = ""

    private fun bindClickListeners() {
        (findCachedView(R.id.tvBarFormat) as QMUIAlphaTextView).let {
            it.setOnClickListener(debounced(it) {
                showFormatPicker()
            })
        }
        (findCachedView(R.id.tvGenerateBarcode) as TextView).let {
            it.setOnClickListener(debounced(it) {
                // onAdFinished generates the PDF only when funcType equals this value.
                funcType = "funcBatchBars"
                openAdIfAllowed(funcType)
            })
        }
        (findCachedView(R.id.tvUploadRules) as TextView).let {
            it.setOnClickListener(debounced(it) {
                ImportRulesDialog(mContext).show()
            })
        }
        (findCachedView(R.id.viewAdd) as ConstraintLayout).let {
            it.setOnClickListener(debounced(it) {
                // Only one file card at a time: picking another file needs the current one deleted
                // first.
                if (filePath.isEmpty()) {
                    PermissionHelper.requestPermission(
                        this,
                        "用于获取您的本地文本文件，实现选择文件。",
                        object : PermissionHelper.Callback {
                            override fun onGranted() {
                                fileLauncher?.launch(Intent(this@BatchGenerateBarCodeActivity, FileListActivity::class.java))
                            }
                        },
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    )
                }
            })
        }
        (findCachedView(R.id.ivDelete) as QMUIAlphaImageButton).let {
            it.setOnClickListener(debounced(it) {
                // Resets only the file card. Barcodes already appended to the list from that file
                // stay in the list.
                filePath = ""
                (findCachedView(R.id.qtvDoc) as QMUIAlphaTextView).text = "仅支持Word;TXT;Excel格式"
                (findCachedView(R.id.ivImage) as ImageView).setImageResource(R.mipmap.icon_add_txt)
                (findCachedView(R.id.ivDelete) as QMUIAlphaImageButton).visibility = View.GONE
            })
        }
        (findCachedView(R.id.tvAddBarcode) as TextView).let {
            it.setOnClickListener(debounced(it) {
                // Opens with empty initial text and gets both the format title and its displayed
                // name. Every returned string is appended to the list.
                AddBarcodeDialog(
                    mContext, "", barFormat,
                    (findCachedView(R.id.tvBarFormat) as QMUIAlphaTextView).text.toString(),
                    object : AddBarcodeDialog.OnBarcodesAddedListener {
                        override fun onBarcodesAdded(listBarcode: List<String>) {
                            barcodeAdapter.addData(listBarcode)
                        }
                    }).show()
            })
        }
    }

    // Ignores repeated clicks on the same view within 500 ms.
    private fun debounced(view: View, action: () -> Unit): View.OnClickListener {
        return View.OnClickListener {
            val now = System.currentTimeMillis()
            // The view tag holds the time of the last accepted click, so the window runs from that
            // click: with an accepted click at 1000, a click at 1300 is dropped and one at 1501
            // runs. Checkable views skip the check entirely.
            if (now - view.getViewTag() > 500 || view is Checkable) {
                view.setViewTag(now)
                action()
            }
        }
    }

    private fun showFileInfo(bean: FileItemBean) {
        showLoading("正在加载")
        (findCachedView(R.id.qtvDoc) as QMUIAlphaTextView).text = bean.name
        (findCachedView(R.id.ivDelete) as QMUIAlphaImageButton).visibility = View.VISIBLE
        // fileType 1, 2 and 3 pick the TXT, Word and Excel icons. Any other value leaves the
        // current icon.
        when (bean.fileType) {
            1 -> (findCachedView(R.id.ivImage) as ImageView).setImageResource(R.mipmap.img_txt)
            2 -> (findCachedView(R.id.ivImage) as ImageView).setImageResource(R.mipmap.img_word)
            3 -> (findCachedView(R.id.ivImage) as ImageView).setImageResource(R.mipmap.img_excel)
        }
        this@BatchGenerateBarCodeActivity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Extraction runs on the IO dispatcher. Any exception it throws lands in the catch
                // below, which hides the loading state on the main thread.
                val textResult = FileTextExtractor.extractText(mContext, bean)
                // Splits on any line break, so CRLF lines keep no trailing "\r". For example,
                // "A\r\nB\r\n" yields "A" and "B", and the blank filter drops lines that hold
                // nothing but whitespace.
                val barcodeList = textResult.lines().filter { it.isNotBlank() }
                withContext(Dispatchers.Main) {
                    if (barcodeList.isEmpty()) {
                        toast("未解析到条码内容")
                        hideLoading()
                    } else {
                        // Appends to whatever is already in the list rather than replacing it, so
                        // loading a second file adds to the first file's lines.
                        barcodeAdapter.addData(barcodeList)
                        hideLoading()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    toast("文件内容解析失败，您可以重试或手动输入")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showFormatPicker() {
        BarcodeFormatDialog(mActivity, object : BarcodeFormatDialog.OnFormatSelectedListener {
            override fun onFormatSelected(formatModel: CommonModel) {
                // barFormat takes the model's title, while the label and tip text show its
                // content.
                barFormat = formatModel.title
                (findCachedView(R.id.tvBarFormat) as QMUIAlphaTextView).text = formatModel.content
                (findCachedView(R.id.tvFormatTips) as TextView).text = "条码内容(" + formatModel.content + CodeFormatTips.getCodeFormatTip(barFormat) + ")"
            }
        }).show()
    }

    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    private fun generateBarcodePdf() {
        // Checks run in order (list, DPI, scale, height) and stop at the first failure. Only
        // emptiness is checked, so the field texts are sent unchanged.
        if (barcodeAdapter!!.data.isEmpty()) {
            showErrorTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "请先导入或者输入您要生成的条码")
            return
        }
        val dpi = (findCachedView(R.id.etDPI) as EditText).text.toString()
        if (dpi.isEmpty()) {
            showTip(findCachedView(R.id.tvGenerateBarcode) as TextView, "请输DPI")
            return
        }
        val scale = (findCachedView(R.id.etRatio) as EditText).text.toString()
        if (scale.isEmpty()) {
            showTip(findCachedView(R.id.tvGenerateBarcode) as TextView, "请输入条形码比例")
            return
        }
        val height = (findCachedView(R.id.etHeight) as EditText).text.toString()
        if (height.isEmpty()) {
            showTip(findCachedView(R.id.tvGenerateBarcode) as TextView, "请输入条形码高度")
            return
        }
        showLoading("生成中...")
        val gson = Gson()
        // Serializes the list as a JSON array, e.g. ["A","B"]. The same string is sent as
        // "barcode" and later stored as barcodeString.
        val jsonBarcodesStr = gson.toJson(barcodeAdapter!!.data)
        // The font size comes from the seek bar through toInt, which drops any fraction.
        RxHttp.postForm("api/barcode/generatePdf")
            .add("type", barFormat) 
            .add("barcode", jsonBarcodesStr) 
            .add("fontsize", (findCachedView(R.id.seekTextSize) as CustomRangedSeekBar).currentValue.toInt())
            .add("dpi", dpi) 
            .add("scale", scale) 
            .add("height", height) 
            .add("userId", UserManager.getInstance().getUserId()) 
            .asClass(BatchGenerateBarcodeResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ response: BatchGenerateBarcodeResp ->
                if (response.code == 200) {
                    // response.data is the server's PDF location. It is both the download source
                    // and the stored pdfOssPath.
                    val data = BatchGenerateBarcodeModel()
                    this@BatchGenerateBarCodeActivity.lifecycleScope.launch(Dispatchers.IO) {
                        // Runs before the download, so the use is recorded even when the download
                        // fails.
                        FuncSwitchUtils.recordFuncUse("funcBatchBars")
                        val name = "批量生成-" + FileUtils.generateTimeName()
                        // The file name combines a fixed prefix with a time-based name from
                        // FileUtils, under the app's generated-PDF directory.
                        val targetPath = App.getInstance().getGeneratePdfPath() + "/" + name + ".pdf"
                        // downloadFile signals failure by returning this marker string. In that
                        // case the coroutine returns before any record is built or saved.
                        if (FileTextExtractor.downloadFile(response.data, targetPath) == "异常") {
                            withContext(Dispatchers.Main) {
                                hideLoading()
                                toast("生成失败：PDF下载失败")
                            }
                            return@launch
                        }
                         data.pdfOssPath = response.data
                         data.pdfLocalPath = targetPath
                         data.name = name
                         data.dpi = dpi
                         data.scale = scale
                         data.height = height
                         data.fontsize = (findCachedView(R.id.seekTextSize) as CustomRangedSeekBar).currentValue.toInt()
                         data.barcodeString = jsonBarcodesStr
                         data.time = System.currentTimeMillis()
                         // The record is saved only after downloadFile has written the file, so
                         // pdfLocalPath points to it.
                         data.save()
                        withContext(Dispatchers.Main) {
                            // Posts on the main thread before finishing, so subscribers elsewhere
                            // receive the event even though this activity closes.
                            EventBus.getDefault().post(EventBusBean(10004))
                            hideLoading()
                            toast("生成成功，已保存至历史记录")
                            // Opens the downloaded file, then closes this screen. The barcode list
                            // is not kept anywhere except in the saved record.
                            PdfViewerActivity.start(mContext, targetPath, name)
                            finish()
                        }
                    }
                } else {
                    // (01) marks a non-200 reply from the server, while (02) below marks an error
                    // raised by the request itself.
                    hideLoading()
                    toast("生成失败(01):" + response.msg)
                }
            }) { throwable: Throwable ->  
                hideLoading()
                toast("生成失败(02)：" + throwable.message)
            }
    }

    /**
     * b is the adapter position captured at click time. The item is removed only when the user
     * taps the right-hand confirm button.
     */
    private fun showDeleteConfirm(b: Int) {
        CommonTipsDialog.showDialog(
            mContext, "删除提醒", "确定要删除识别出的条形码内容？", "取消删除",
            R.color.black, R.drawable.shape_common_bg_stroke,
            "确定删除", R.color.white, object : CommonTipsDialog.TipListener {
                override fun doRightEvent(dialog: CommonTipsDialog) {
                    barcodeAdapter!!.removeAt(b)
                }
            }, R.drawable.f_btn_dialog_blue
        )
    }

    private fun onFilePicked(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // Expects a FileItemBean under "key_date". A missing extra or any other type is
            // ignored, leaving filePath unchanged.
            result.data?.getSerializableExtra("key_date")?.let { serializable ->
                if (serializable is FileItemBean) {
                    val bean = serializable
                    filePath = bean.path
                    showFileInfo(bean)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        barcodeAdapter = StringAdapter()
        (findCachedView(R.id.rvBarcode) as MaxLimitRecyclerView).setLayoutManager(LinearLayoutManager(this))
        (findCachedView(R.id.rvBarcode) as RecyclerView).setAdapter(barcodeAdapter)
        // Tapping a row reopens the add dialog prefilled with that row's text. Only the first
        // returned string replaces position i, so extra strings are dropped and an empty result
        // leaves the row unchanged.
        barcodeAdapter!!.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, i: Int ->
            AddBarcodeDialog(
                mContext, barcodeAdapter!!.getItem(i).toString(),
                barFormat,
                (findCachedView(R.id.tvBarFormat) as QMUIAlphaTextView).text.toString(),
                object : AddBarcodeDialog.OnBarcodesAddedListener {
                    override fun onBarcodesAdded(listBarcode: List<String>) {
                        if (listBarcode.isNotEmpty()) {
                            barcodeAdapter!!.setData(i, listBarcode[0])
                        }
                    }
                }).show()
        }
        // The delete icon inside each row must be registered here, or the child click listener
        // below never fires for it.
        barcodeAdapter!!.addChildClickViewIds(R.id.ivDelete)
        barcodeAdapter!!.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, i: Int ->
            if (view.id == R.id.ivDelete) {
                showDeleteConfirm(i)
            }
        }
    }

    override fun onAdFinished() {
        (findCachedView(R.id.tvGenerateBarcode) as TextView).post {
            if (funcType == "funcBatchBars") {
                generateBarcodePdf()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("条形码批量制作")
        (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { finish() }
        // Registered during init. AndroidX requires result launchers to be registered before the
        // activity reaches the started state.
        fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFilePicked(result)
        }
        (findCachedView(R.id.tvUploadRules) as TextView).paintFlags = (findCachedView(R.id.tvUploadRules) as TextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        (findCachedView(R.id.tvBarFormat) as QMUIAlphaTextView).text = barFormat
        (findCachedView(R.id.tvFormatTips) as TextView).text = "条码内容($barFormat${CodeFormatTips.getCodeFormatTip(barFormat)})" 

        // Listeners bound here read barcodeAdapter only when clicked, by which time
        // setupRecyclerView on the next line has assigned it.
        bindClickListeners()
        setupRecyclerView()
    }

    override fun getLayoutId() = R.layout.activity_barcode_batch_generate
}
