/*
 * Shows a generated barcode image and lets the user save a copy of it to the gallery folder. The
 * caller starts it with `start`, passing a database id. `init` loads the matching
 * `GenerateBarcodeModel` through LitePal, draws its `localImg` with Glide and attaches the save
 * listener. Both listeners ignore repeated clicks by storing the last click time on their view.
 * Saving asks for a storage permission, copies the file on the IO dispatcher, then returns to the
 * main thread to hide loading, set `RESULT_OK` and finish.
 */
package com.renvivan.code.scanner.activity

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.utils.permission.PermissionHelper
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.base.ScreenUtils
import com.renvivan.code.scanner.entity.GenerateBarcodeModel
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.ImageUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.activity_generate_barcode_save.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivityForResult
import org.litepal.LitePal

class GenerateBarcodeSaveActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen for a result with request code 99991 and the id under "params_id", so
         * the caller's result callback sees `RESULT_OK` only after a save finishes.
         */
        fun start(context: Activity, id: Long) {
            context.startActivityForResult<GenerateBarcodeSaveActivity>(99991, "params_id" to id)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_generate_barcode_save

    override fun isFullScreen(): Boolean = false

    override fun init() {
        topBar.setTitle("条形码生成结果").setTextColor(Color.WHITE)
        topBar.addLeftImageButton(R.mipmap.ic_share_back, R.id.topbar_left_back_button)
            .let { it.setOnClickListener(DebouncedFinishListener(it, 500L, this)) }
        // The default of -1 stands for a missing extra. Any negative id ends `init` after the
        // toast, while the back button set up above still works.
        val id = intent.getLongExtra("params_id", -1)
        if (id < 0) {
            Toast.makeText(this@GenerateBarcodeSaveActivity, "条形码生成失败", Toast.LENGTH_SHORT).show()
            return
        }
        val model = LitePal.where(
            "id = ?",
            id.toString()
        ).findFirst(GenerateBarcodeModel::class.java)
        if (model.barcodeString.isEmpty()) {
            Toast.makeText(this@GenerateBarcodeSaveActivity, "获取条形码失败", Toast.LENGTH_SHORT).show()
            return
        }
        // The image box is 90% of the screen width, so a 1080 px wide screen gives 972 px. The
        // height is the screen height minus 300 dp converted to pixels.
        val width = (ScreenUtils.getScreenWidth(mContext) * .9).toInt()
        val height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dp2px(mContext, 300F)
        Glide.with(mContext).load(model.localImg)
            .override(width, height)
            .fitCenter()
            .into(ivBarcodeImg)
        // The save listener is only attached once the model and its barcode string are found, so
        // an early return leaves Save with no action.
        tvSave.setOnClickListener(SaveClickListener(tvSave, 500L, this, model))
    }

    // Closes the screen, ignoring clicks that follow the previous one within [delay] ms.
    private class DebouncedFinishListener(
        private val target: View,
        private val delay: Long,
        private val activity: GenerateBarcodeSaveActivity
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            val currentTime: Long = System.currentTimeMillis()
            // A click passes when more than `delay` ms have gone by since the time stored on the
            // view, or always if the view is `Checkable`. For example, with a stored time of 1000
            // and delay 500, a click at 1400 is ignored and one at 1600 closes the screen.
            if (currentTime - target.getViewTag() > delay || target is Checkable) {
                target.setViewTag(currentTime)
                activity.finish()
            }
        }
    }

    // Asks for storage access, then copies the barcode image to the gallery folder.
    private class SaveClickListener(
        private val target: View,
        private val delay: Long,
        private val activity: GenerateBarcodeSaveActivity,
        private val model: GenerateBarcodeModel
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // Same time check as the back button: passing clicks store the new time, and blocked
            // clicks neither save nor ask for permission.
            if (currentTime - target.getViewTag() > delay || target is Checkable) {
                target.setViewTag(currentTime)
                PermissionHelper.requestPermission(
                    activity.mActivity,
                    "用于保存分享图片。",
                    object : PermissionHelper.Callback {
                        override fun onGranted() {
                            activity.showLoading("正在保存")
                            // Runs on the activity's lifecycle scope, so the copy is cancelled if
                            // the activity is destroyed. File copy and media scan stay off the
                            // main thread.
                            activity.lifecycleScope.launch(Dispatchers.IO) {
                                FileUtils.copyFile(
                                    model.localImg,
                                    App.getInstance().getImgPath2() + "/" + ImageUtils.createPngFileName()
                                )
                                // The folder is scanned after the copy so the new file shows in
                                // the gallery.
                                MediaUtils.scanMedia(
                                    activity.mContext,
                                    App.getInstance().getImgPath2()
                                )
                                // Loading, toast and finish touch the UI, so they run back on the
                                // main dispatcher.
                                withContext(Dispatchers.Main) {
                                    activity.hideLoading()
                                    Toast.makeText(
                                        activity,
                                        "保存成功，请前往手机相册查看",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    activity.setResult(Activity.RESULT_OK)
                                    activity.finish()
                                }
                            }
                        }
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        }
    }

}
