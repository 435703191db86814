/*
 * Lets the user pick document files from device storage and returns the picked ones through a
 * callback. init wires the back button, the list adapter and the confirm, clear and select-all
 * buttons, then checks the all-files storage permission. If it is granted, or once it is granted,
 * loadData scans from rootPath on a worker thread. It keeps only files that scanFiles and
 * isOfficeFile accept, sorts them newest first, wraps each in a FileItem and hands the list to the
 * adapter on the UI thread. Selection lives in each FileItem.select flag, and the adapter's data
 * list is the only source for counting and collecting picks.
 */
package com.renvivan.code.scanner.activity

import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.utils.permission.PermissionHelper
import com.doris.media.picker.widget.LoadingView
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.therouter.TheRouter
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.OnSelectFileCallBack
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.ThrottleUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.concurrent.thread

class SelectFileActivity : BaseActivity() {
    private val files = mutableListOf<File>()
    private var rootPath = ""
    /**
     * Used by FileAdapter to render each item's last-modified time to the minute.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Assigned in init(), so loadData's UI callback and every click handler depend on init having
     * run first.
     */
    lateinit var fileAdapter: FileAdapter
    /**
     * Receives the selected items when the confirm button is pressed; if it is null, the page
     * still finishes and the selection goes nowhere.
     */
    @JvmField
    var callBack: OnSelectFileCallBack? = null

    init {
        // Fixed when the object is constructed, so every scan starts from the same root.
        rootPath = App.getInstance().getLocationPath2()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sel_file
    }

    private fun hasStoragePermission(): Boolean {
        return XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun requestStoragePermission() {
        // When ThrottleUtils.checkDefaultThrottle() reports true, the request is dropped, so quick
        // repeated taps don't stack permission prompts.
        if(ThrottleUtils.checkDefaultThrottle()) return
        PermissionHelper.requestPermission(
            this@SelectFileActivity, "用于访问手机word/pdf/图片文件",
            object : PermissionHelper.Callback {
                // Only the granted case is handled; on refusal the loading view keeps its
                // no-permission state and button.
                override fun onGranted() {
                    findViewById<LoadingView>(R.id.loading_view).showLoading()
                    loadData()
                }
            }, Permission.MANAGE_EXTERNAL_STORAGE
        )
    }


    private fun isOfficeFile(fileName:String):Boolean{
        // Case-insensitive suffix test with no dot required, so "report.DOCX" and "slides.ppt"
        // pass but ".pdf" or image files do not.
        return fileName.endsWith("doc", true) || fileName.endsWith("docx", true)||fileName.endsWith("ppt", true)
    }


    /**
     * 在子线程中扫描文件
     */
    private fun loadData() {
        // The scan runs off the main thread because the recursive walk and the per-file length and
        // lastModified calls touch the disk.
        thread {
            // 清空之前的结果
            files.clear()
            // Results are appended to the shared files field by scanFiles, which is why the field
            // is cleared first.
            scanFiles(File(rootPath))

            // 按修改时间排序（最近的在前）
            if (files.size > 1) {
                files.sortByDescending { it.lastModified() }
            }

            val fileItems = mutableListOf<FileItem>()

            for (f in files) {
                val item = FileItem()
                item.name = f.name
                item.path = f.path
                item.time = f.lastModified()
                item.size = f.length()
                fileItems.add(item)
            }

            // Adapter and view updates must happen on the UI thread, so the finished list is
            // posted back.
            runOnUiThread {
                fileAdapter.setNewInstance(fileItems)
                if (fileItems.isEmpty()) {
                    findViewById<LoadingView>(R.id.loading_view).showTip("暂无文档")
                } else {
                    findViewById<LoadingView>(R.id.loading_view).hide()
                }
            }
        }
    }


    /**
     * 文件扫描
     */
    private fun scanFiles(dir: File) {
        // listFiles returns null for unreadable or non-directory paths, which ends that branch
        // quietly.
        val files = dir.listFiles() ?: return
        for (f in files) {
            // Hidden entries are skipped, and for directories this also prunes their whole
            // subtree.
            if(f.name.startsWith(".", true)) continue
            if(f.isDirectory) {
                // The test is a case-sensitive substring of the full path, so
                // "/storage/emulated/0/Android/data" is skipped and so is any folder path
                // containing "Android", such as "MyAndroidDocs".
                if( f.absolutePath.contains("Android")) continue
                scanFiles(f)
            } else {
                // Files under 512 bytes are dropped even with a matching suffix, e.g. a 300-byte
                // "a.doc".
                if(f.length()>=512&&isOfficeFile(f.name))
                {this.files.add(f)}
            }

        }

    }

    override fun init() {
        TheRouter.inject(this)
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("上传文件")
        val backButton = topBar.addLeftBackImageButton()
        // 500ms内的重复点击不响应
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce: the view tag holds the last accepted click time. A click at 1300 ms after
            // one at 1000 ms gives a 300 ms gap, which is not over 500, so it is ignored. The
            // Checkable branch bypasses this for checkable views.
            if (currentTimeMillis - getViewTag(backButton) > 500L || backButton is Checkable) {
                setViewTag(backButton, currentTimeMillis)
                finish()
            }
        }
        fileAdapter = FileAdapter()
        findViewById<RecyclerView>(R.id.file_recy).adapter = fileAdapter
        // Tapping a row toggles its flag, then refreshes both the counter text and the whole list
        // so the row's check icon updates.
        fileAdapter.setOnItemClickListener { _, _, position ->
            val item = fileAdapter.getItem(position)
            item.select = !item.select
            updateSelectCount()
            fileAdapter.notifyDataSetChanged()
        }
        val actionView = findViewById<CardView>(R.id.to_action)
        actionView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getViewTag(actionView) > 500L || actionView is Checkable) {
                setViewTag(actionView, currentTimeMillis)
                val selectedItem = arrayListOf<FileItem>()
                fileAdapter.data.forEach { item ->
                    if (item.select) selectedItem.add(item)
                }
                // With nothing selected, a toast is shown and the page stays open.
                if (selectedItem.isNotEmpty()) {
                    callBack?.call(selectedItem)
                    finish()
                } else {
                    Toast.makeText(this@SelectFileActivity, "请选择文件", Toast.LENGTH_SHORT).show()
                }
            }
        }

        val cancelView = findViewById<TextView>(R.id.cancel_select)
        cancelView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getViewTag(cancelView) > 500L || cancelView is Checkable) {
                setViewTag(cancelView, currentTimeMillis)
                // Clears every flag in the adapter's data; select-all below does the reverse and
                // shares the same debounce.
                fileAdapter.data.forEach { item ->
                    item.select = false
                }
                updateSelectCount()
                fileAdapter.notifyDataSetChanged()
            }
        }

        val selectAllView = findViewById<TextView>(R.id.select_all)
        selectAllView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getViewTag(selectAllView) > 500L || selectAllView is Checkable) {
                setViewTag(selectAllView, currentTimeMillis)
                fileAdapter.data.forEach { item ->
                    item.select = true
                }
                updateSelectCount()
                fileAdapter.notifyDataSetChanged()
            }
        }
        // Without the permission no scan starts; the loading view's button starts the request flow
        // instead.
        if (hasStoragePermission()){
            loadData()
        }else{
            val loadingView = findViewById<LoadingView>(R.id.loading_view)
            loadingView.showNoPermission()
            loadingView.setBtnClickListener {
                requestStoragePermission()
            }

        }

    }

    /**
     * Counts flags over the adapter's current data, so it must run after any change to
     * item.select.
     */
    fun updateSelectCount() {
        val selectedCount = fileAdapter.data.count { it.select }
        findViewById<TextView>(R.id.select_count_tv).text = "已选择：${selectedCount}个文件"
    }

    /**
     * An inner class, so convert can reach the activity's dateFormat; the select icon's selected
     * state mirrors item.select on each bind.
     */
    inner class FileAdapter : BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.item_file) {
        override fun convert(holder: BaseViewHolder, item: FileItem) {
            holder.getView<ImageView>(R.id.select).isSelected = item.select
            holder.setText(R.id.file_name, item.name)
            holder.setText(R.id.file_size, item.size?.let { FileUtils.formatFileSize(it) }.toString())
            holder.setText(R.id.file_date, dateFormat.format(item.time))
        }
    }
}
