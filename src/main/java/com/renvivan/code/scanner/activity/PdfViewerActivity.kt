/*
 * Shows a local PDF file, passed in through intent extras, and lets the user copy it into the
 * app's documents folder. The companion start opens the screen only for a logged-in user and sends
 * others to the login page. init reads the extras, sets up the top bar buttons, checks that the
 * file exists, then loads it into pdfView and wires the save button. Saving asks for storage
 * permission, copies on the IO dispatcher, then switches back to Main to update the UI. onDestroy
 * releases the viewer.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.content.Context
import android.os.Environment
import android.util.Log
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.doris.media.picker.utils.permission.PermissionHelper
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import java.io.File
import kotlinx.android.synthetic.main.layout_pdf_view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PdfViewerActivity : BaseActivity() {

    private val tag = "PdfViewerActivity"
    /**
     * Empty until init reads the extra; an empty path names no existing file, so the screen
     * closes.
     */
    private var filePath: String = ""
    private var fileName: String = ""

    companion object {
        /**
         * 打开PDF查看页，未登录时进入登录页。
         */
        fun start(mContext: Context, filePath: String, fileName: String) {
            // When not logged in, the extras are dropped and the viewer is never opened.
            if (UserManager.getInstance().isLogin()) {
                mContext.startActivity<PdfViewerActivity>("filePath" to filePath, "fileName" to fileName)
            } else {
                //未登录
                LoginIndexActivity.start(mContext,false)
            }
        }
    }

    override fun getLayoutId() = R.layout.layout_pdf_view

    override fun init() {
        filePath = intent?.getStringExtra("filePath") ?: ""
        fileName = intent?.getStringExtra("fileName") ?: ""
        topBar.setTitle(fileName)

		val backButton = topBar.addLeftBackImageButton()
		// 500ms内忽略重复点击
		backButton.setOnClickListener {
			val currentTimeMillis = System.currentTimeMillis()
			if (currentTimeMillis - backButton.getViewTag() > 500L || backButton is Checkable) {
				backButton.setViewTag(currentTimeMillis)
				finish()
			}
		}

        // Opens the feedback screen, using the same 500 ms guard as the back button.
        topBar.addRightTextButton("反馈", R.id.qmui_topbar_item_left_back).apply {
            setTextColor(ContextCompat.getColor(mContext, R.color.app_color_theme_1))
            textSize = 13f
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getViewTag() > 500L || this is Checkable) {
                    setViewTag(currentTimeMillis)
                    FeedbackCenterActivity.launch(mContext)
                }
            }
        }

        Log.d(tag, "--------------" + filePath)
        val file = File(filePath)
        // Returning here skips openPdf and the save listener, so neither runs for a missing file.
        if (!file.exists()) {
            toast("文件不存在")
            finish()
            return
        }

        openPdf(file)

        val saveView = tvSave
        saveView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - saveView.getViewTag() > 500L || saveView is Checkable) {
                saveView.setViewTag(currentTimeMillis)
                saveFile()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy to free the pages the viewer loaded.
        pdfView.recycle()
    }

    private fun openPdf(file: File) {
        // Starts at page 0, scrolls vertically and fits pages to the view width; each page change
        // updates the title.
        pdfView.fromFile(file)
            .defaultPage(0)
            .onPageChange { page, pageCount -> updatePageTitle(page, pageCount) }
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .scrollHandle(DefaultScrollHandle(this))
            .enableAntialiasing(false)
            .password(null)
            .pageFitPolicy(FitPolicy.WIDTH)//按窗口大小自动适配
            .load()
    }

    private fun updatePageTitle(page: Int, pageCount: Int) {
        // Pages are zero-based, so page 0 of 5 gives "第 1 页 / 共 5 页". This sets the activity
        // title, not the topBar title.
        title = "第 ${page + 1} 页 / 共 $pageCount 页"
    }


    private fun saveFile() {
        // Storage permission is requested first; the save only runs inside onGranted.
        PermissionHelper.requestPermission(
            this@PdfViewerActivity,
            "用于保存文件至您的文档目录。",
            object : PermissionHelper.Callback {
                override fun onGranted() {
                    showLoading("正在保存")
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The target name is fileName with ".pdf" added, so "report" becomes
                        // ".../report.pdf".
                        val savePath =
                            App.getInstance().getDocumentsPath2() + "/" + fileName + ".pdf"
                        val saveFile = File(savePath)
                        // An existing target is not overwritten. The loading dialog is hidden and
                        // the tip is shown on Main before returning.
                        if (saveFile.exists()) {
                            withContext(Dispatchers.Main) {
                                hideLoading()
                                showSuccessTip(
                                    topBar, "文件已保存：文件管理/${Environment.DIRECTORY_DOCUMENTS}/${getString(R.string.app_name)}"
                                )
                            }
                            return@launch
                        }
                        //拷贝到“文件”
                        FileUtils.copyFile(filePath,savePath)
                        withContext(Dispatchers.Main) {
                            hideLoading()
                            showSuccessTip(
                                topBar, "文件已保存至：文件管理/${Environment.DIRECTORY_DOCUMENTS}/${getString(R.string.app_name)}"
                            )
                        }
                    }

                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )


    }


}
