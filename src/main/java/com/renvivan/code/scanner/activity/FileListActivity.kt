/*
 * Lets the user pick one text, Word or Excel document and returns it to the calling screen as a
 * result. On open it shows a loading view and starts a background coroutine that, depending on the
 * Android version, either pages through MediaStore or walks external storage, handing lists of
 * FileItemBean to a callback. Each list is posted to the main thread, where the first becomes the
 * adapter's data and later ones are appended. A tap stores the tapped item in selectedFile when
 * the adapter accepts it, and the done button puts that bean into the result Intent. loadJob is
 * shared by the loader and onDestroy, so closing the screen cancels loading and the recursive scan
 * stops at its next check.
 */
package com.renvivan.code.scanner.activity

import android.content.ContentUris
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.FileItemAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.FileItemBean
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import java.io.File
import java.util.Locale
import kotlinx.android.synthetic.main.activity_file_choose.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FileListActivity : BaseActivity() {

    /**
     * Stays null until a tap is accepted by the adapter; the done button refuses to finish while
     * it is null.
     */
    private var selectedFile: FileItemBean? = null
    private lateinit var adapter: FileItemAdapter
    /**
     * Kept so onDestroy can cancel loading and scanDirectory can poll for cancellation.
     */
    private var loadJob: Job? = null
    /**
     * Used both as the MediaStore page size and as the size at which the file scan flushes a
     * batch.
     */
    private val batchSize = 50 // 每批加载50个

    override fun getLayoutId(): Int = R.layout.activity_file_choose

    override fun init() {
        // 初始化Top Bar
        topBar.setTitle("文件导入")
        topBar.addLeftBackImageButton().apply {
            setOnClickListener {
                // 防止重复点击
                val currentTimeMillis = System.currentTimeMillis()
                // Taps within 500 ms of the last accepted tap are dropped; for example, after an
                // accepted tap at 1000 ms, a tap at 1300 ms is ignored and one at 1600 ms passes.
                if (currentTimeMillis - getViewTag(this) > 500L || this is Checkable) {
                    setViewTag(this, currentTimeMillis)
                    finish()
                }
            }
        }
        topBar.addRightImageButton(R.mipmap.ic_done, R.id.topbar_right_done_button).apply {
            setOnClickListener {
                // 防止重复点击
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getViewTag(this) > 500L || this is Checkable) {
                    setViewTag(this, currentTimeMillis)
                    if (selectedFile == null) {
                        showTip(topBar, "请先选择文件")
                    } else {
                        val intent = Intent()
                        // The caller must read the chosen bean back under this same key.
                        intent.putExtra("key_date", selectedFile)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }

        setupRecyclerView()
        showLoading("正在加载")
        // The per-batch launch(Dispatchers.Main) calls are children of this coroutine, so
        // cancelling loadJob also drops UI updates that have not run yet; hideLoading runs after
        // every batch, so the loading view closes as soon as the first batch is shown while
        // loading continues.
        loadJob = lifecycleScope.launch(Dispatchers.IO) {
            dispatchLoad { batchList ->
                launch(Dispatchers.Main) {
                    // The first batch replaces the adapter's list, and every later batch is
                    // appended in arrival order.
                    if (adapter.data.isEmpty()) {
                        adapter.setNewData(batchList)
                    } else {
                        adapter.addData(batchList)
                    }
                    // 当UI更新完成后再关闭加载动画
                    hideLoading()
                }
            }
            // With no file at all no batch comes, so the loading view closes here too.
            launch(Dispatchers.Main) { hideLoading() }
        }
    }

    private fun setupRecyclerView() {
        adapter = FileItemAdapter()
        rvFiles.layoutManager = LinearLayoutManager(this)
        rvFiles.adapter = adapter
        adapter.setEmptyView(createEmptyView())
        adapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A tap is only remembered when selectPosition returns true; otherwise the previous
        // selection is kept.
        if (this.adapter.selectPosition(position)) {
            selectedFile = this.adapter.getItem(position) as FileItemBean
        }
    }

    private fun createEmptyView(): View {
        val empty = ImageView(mContext)
        empty.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        empty.setImageResource(R.mipmap.none_icon)
        empty.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return empty
    }

    /**
     * Re-runs the query once per page and stops at the first empty page.
     */
    private suspend fun loadFromMediaStore(onBatch: (MutableList<FileItemBean>) -> Unit) {
        var offset = 0
        while (true) {
            val batchList = queryMediaFiles(offset, batchSize)
            // An empty page means moveToPosition(offset) went past the last row.
            if (batchList.isEmpty()) break

            onBatch(batchList)
            // The offset grows by a fixed batchSize (0, 50, 100, …) however many rows the page
            // returned.
            offset += batchSize
        }
    }

    private fun queryMediaFiles(offset: Int, limit: Int): MutableList<FileItemBean> {
        val list = mutableListOf<FileItemBean>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MIME_TYPE
        )

        // The five placeholders are bound in order to the five MIME types below, and rows are
        // sorted newest first.
        val selection =
            "${MediaStore.Files.FileColumns.MIME_TYPE}=? OR " +
                "${MediaStore.Files.FileColumns.MIME_TYPE}=? OR " +
                "${MediaStore.Files.FileColumns.MIME_TYPE}=? OR " +
                "${MediaStore.Files.FileColumns.MIME_TYPE}=? OR " +
                "${MediaStore.Files.FileColumns.MIME_TYPE}=?"
        val selectionArgs = arrayOf(
            "text/plain",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )

        contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selection,
            selectionArgs,
            "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            if (cursor.moveToPosition(offset)) {
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                val dateColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)
                val mimeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)

                // Reads rows from offset up to offset + limit - 1; with offset 50 and limit 50 it
                // reads positions 50 to 99 and stops once the cursor reaches 100.
                do {
                    val id = cursor.getLong(idColumn)
                    val name = cursor.getString(nameColumn)
                    val size = cursor.getLong(sizeColumn)
                    // MediaStore stores DATE_MODIFIED in seconds; multiplying by 1000 gives
                    // milliseconds, the same unit as File.lastModified() in the scan path.
                    val date = cursor.getLong(dateColumn) * 1000
                    // Type codes are 1 for text, 2 for Word and 3 for Excel, the same as the scan
                    // path uses; an unmatched type continues to the while condition, so that row
                    // is skipped but the cursor still advances.
                    val type = when (cursor.getString(mimeColumn)) {
                        "text/plain" -> 1
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> 2
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> 3
                        else -> null
                    } ?: continue
                    val uri =
                        ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
                    // The content URI string takes the place that holds the absolute path in the
                    // scan path.
                    list.add(FileItemBean(name, uri.toString(), size, type, date))
                } while (cursor.moveToNext() && cursor.position < offset + limit)
            }
        }
        return list
    }

    /**
     * A single list is shared across the whole recursion; full batches are flushed inside
     * scanDirectory, and whatever is left over is flushed here.
     */
    private suspend fun scanExternalStorage(onBatch: (MutableList<FileItemBean>) -> Unit) {
        val root = Environment.getExternalStorageDirectory()
        val list = mutableListOf<FileItemBean>()

        // 递归遍历目录
        scanDirectory(root, list, onBatch)

        if (list.isNotEmpty()) {
            // The list is copied so the batch given to the UI is not affected by any later changes
            // to the shared list.
            onBatch(list.toMutableList())
        }
    }

    /**
     * Walks the directory tree depth-first, appending matching files to the shared list.
     */
    private fun scanDirectory(
        dir: File?,
        list: MutableList<FileItemBean>,
        onBatch: (MutableList<FileItemBean>) -> Unit
    ) {
        if (dir == null || !dir.exists() || !dir.isDirectory) return

        // 排除不需要扫描的目录
        val dirPath = dir.absolutePath
        // Matching is by substring anywhere in the absolute path; for example,
        // "/storage/emulated/0/Android/data/x" contains "Android/data", so it and everything below
        // it is skipped.
        if (excludedDirs.any { dirPath.contains(it) }) return

        // 遍历目录下的所有文件
        val files = dir.listFiles() ?: return
        for (file in files) {
            // The scan never suspends, so it checks for cancellation itself; break only ends this
            // directory's loop, and each parent level stops at its own check.
            if (loadJob?.isCancelled == true) break

            if (file.isDirectory) {
                // 排除隐藏目录
                if (!file.name.startsWith(".")) {
                    scanDirectory(file, list, onBatch)
                }
            } else {
                // 检查文件类型
                val lowerName = file.name.lowercase(Locale.getDefault())
                // The name is lowercased first, so "A.TXT" matches; ".docx" does not end with
                // ".doc", so both endings are listed, and any other file is skipped by continue.
                val type = when {
                    lowerName.endsWith(".txt") -> 1
                    lowerName.endsWith(".doc") ||
                        lowerName.endsWith(".docx") -> 2
                    lowerName.endsWith(".xls") ||
                        lowerName.endsWith(".xlsx") -> 3

                    else -> continue
                }

                // 添加文件到列表
                list.add(
                    FileItemBean(
                        file.name,
                        file.absolutePath,
                        file.length(),
                        type,
                        file.lastModified()
                    )
                )

                // 达到批次大小时输出
                if (list.size >= batchSize) {
                    // The batch is copied before the list is cleared, because the main-thread
                    // update reads it later.
                    onBatch(list.toMutableList())
                    list.clear()
                }
            }
        }
    }

    /**
     * These entries are substring-matched against absolute directory paths in scanDirectory.
     */
    companion object {
        // 要排除扫描的目录
        private val excludedDirs = setOf(
            "Android/data",
            "Android/obb",
            ".cache",
            "Download/.thumbnails",
            "LOST.DIR",
            "Alarms",
            "Ringtones",
            "Notifications"
        )
    }

    private suspend fun dispatchLoad(onBatch: (MutableList<FileItemBean>) -> Unit) {
        // API 29 (Android 10) and later read from MediaStore; older versions walk the file system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            loadFromMediaStore(onBatch)
        } else {
            scanExternalStorage(onBatch)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the MediaStore paging, the recursive scan at its next check and any UI
        // updates still waiting to run.
        loadJob?.cancel()
    }
}
