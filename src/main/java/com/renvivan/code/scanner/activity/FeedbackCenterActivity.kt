/*
 * Runs a feedback form where a logged-in user picks a feedback type, writes a description and
 * attaches one to three images, then submits it all in one form POST. Picked images sit in
 * imageList, and the list can end with an "add" tile that opens the media picker. On submit, the
 * images go to OSS one by one, and their URLs are joined into ossFileUrl. After the last upload
 * callback, onUploadsDone either reports the failure or calls sendFeedback. Any change to the
 * images clears ossFileUrl, so the next submit uploads them again.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.FeedbackImageAdapter
import com.renvivan.code.scanner.adapter.FeedbackTypeAdapter
import com.renvivan.code.scanner.base.ScreenUtils
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.AppUpdateResp
import com.renvivan.code.scanner.entity.FeedbackImgModel
import com.renvivan.code.scanner.entity.FeedbackTypeModel
import com.renvivan.code.scanner.entity.GridSpaceItemDecoration
import com.renvivan.code.scanner.kefu.KfChatHelper
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.loginAndVip.ui.MineFragment
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.oss.OssPathResolver
import com.renvivan.code.scanner.util.oss.OssUploadCallback
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.activity_feedback_center.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class FeedbackCenterActivity : BaseActivity() {
    companion object {
        /**
         * Logged-out callers go to the login screen instead of opening the form.
         */
        fun launch(context: Context) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<FeedbackCenterActivity>()
            } else LoginIndexActivity.start(context, false)
        }
    }

    /**
     * Registered in init and used only by the add tile in onImageItemClick.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>
    private lateinit var mAdapterImg: FeedbackImageAdapter
    /**
     * Counts finished upload callbacks, both successes and failures. It is reset before each
     * upload batch and compared with totalImageCount.
     */
    private var uploadedCount = 0
    private var totalImageCount = 0
    /**
     * Stays -1 until a type is picked, and submit is blocked while it is negative.
     */
    private var feedbackType = -1
    /**
     * Holds the picked images plus at most one trailing add tile (isAdd), so a full list has three
     * images and no tile.
     */
    private var imageList: ArrayList<FeedbackImgModel> = ArrayList()
    /**
     * Semicolon-terminated upload URLs, e.g. "u1;u2;". Submit resends it without uploading again
     * when it splits into at least three parts.
     */
    private var ossFileUrl = ""
    /**
     * Set by any failed upload in the current batch and read once in onUploadsDone.
     */
    private var uploadFailed = false

    // Ignores clicks that follow the previous one within the interval, except on checkable views
    private inline fun <T : View> T.onceClick(interval: Long = 500L, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the time check, so every toggle still runs the block.
            if (currentTimeMillis - this.getViewTag() > interval || this is Checkable) {
                this.setViewTag(currentTimeMillis)
                block(this)
            }
        }
    }

    private fun showSubmitError(e: Throwable) {
        hideLoading()
        Toast.makeText(this, "提交失败(02):${e.message}", Toast.LENGTH_SHORT).show()
    }

    /**
     * The object name is the user id, then the file name. Success and failure both count toward
     * the total, so onUploadsDone runs exactly once after the last callback.
     */
    private fun uploadImage(mediaModel: MediaModel) {
        // Prefixing the user id keeps each user's uploads under their own path.
        val mPhotoName = "${UserManager.getInstance().getUserId()}/${mediaModel.name}"
        OssPathResolver.getInstance().upload(mPhotoName, mediaModel.path, object : OssUploadCallback {
            override fun onCallBack(url: String) {
                uploadedCount++
                ossFileUrl += "$url;"
                if (uploadedCount == totalImageCount) onUploadsDone()
            }

            override fun onFailure(errorPath: String?) {
                uploadedCount++
                uploadFailed = true
                if (uploadedCount == totalImageCount) onUploadsDone()
            }
        })
    }

    private fun onUploadsDone() {
        // On failure, any URLs that did succeed are dropped, so the next submit uploads every
        // image again.
        if (uploadFailed) {
            ossFileUrl = ""
            hideLoading()
            Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show()
        } else {
            sendFeedback()
        }
    }

    /**
     * The add tile wraps an empty MediaModel and is never uploaded.
     */
    private fun createAddItem(): FeedbackImgModel {
        return FeedbackImgModel(MediaModel(), true)
    }

    private fun onMediaPicked(result: MediaPickerResult) {
        if (result.isPicker) {
            // Removes the add tile first, so new images are appended after the existing ones and
            // refreshImageList can put the tile back at the end.
            if (imageList.size > 0) {
                val last = imageList[imageList.size - 1]
                if (last.isAdd) {
                    imageList.remove(last)
                }
            }

            for (media in result.data) {
                val img = FeedbackImgModel(media, false)
                imageList.add(img)
            }

            refreshImageList()
        }
    }

    private fun initImageList() {
        mAdapterImg = FeedbackImageAdapter()
        rvFeedBackImage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvFeedBackImage.adapter = mAdapterImg
        mAdapterImg.addChildClickViewIds(R.id.img, R.id.close_icon)
        mAdapterImg.setOnItemChildClickListener { adapter, view, position ->
            onImageItemClick(adapter, view, position)
        }

        // The list starts with only the add tile, so the first click on the strip opens the
        // picker.
        imageList = arrayListOf(createAddItem())
        mAdapterImg.setList(imageList)
    }

    private fun onImageItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.img -> {
                val item = mAdapterImg.getItem(position)
                if (item.isAdd) {
                    // Clears the saved URLs because the set of images is about to change.
                    ossFileUrl = ""
                    pickerMedia.launch(
                        MediaPickerParameter()
                            .sureTextColorRes(com.bytedance.sdk.openadsdk.R.color.white)
                            .image()
                            .min(1)
                            .max(3 - (imageList.size - 1))
                    )
                }
            }
            R.id.close_icon -> {
                // Removing an image also clears the saved URLs, so the next submit uploads the
                // remaining images again.
                ossFileUrl = ""
                imageList.removeAt(position)
                refreshImageList()
            }
        }
    }

    private fun initClickListeners() {
        tvCommit.onceClick {
            ScreenUtils.hideSoftKeyboard(mActivity)
            if (feedbackType < 0) {
                showTip(topBar, "请选择反馈类型")
                return@onceClick
            }
            if (TextUtils.isEmpty(etFeedBackContent.text.toString())) {
                showTip(topBar, "请输入反馈具体描述")
                return@onceClick
            }
            // An empty ossFileUrl splits into one part, and "u1;u2;" splits into three parts
            // including a trailing empty string.
            val urlList = ossFileUrl.split(";")
            // Counts only real images, not the add tile, so the upload callbacks know when the
            // last one is done.
            totalImageCount = 0
            for (item in imageList) {
                if (!item.isAdd)
                    totalImageCount++
            }
            if (totalImageCount <= 0) {
                showTip(topBar, "请添加反馈图片")
            } else {
                showLoading("正在提交")
                // Uploads start only when fewer than three parts were saved. Otherwise the stored
                // URLs are posted directly.
                if (imageList.size > 1 && urlList.size < 3) {
                    uploadedCount = 0
                    uploadFailed = false
                    // The URL string is cleared before the loop because each callback appends to
                    // it.
                    ossFileUrl = ""
                    for (item in imageList) {
                        if (!item.isAdd)
                            uploadImage(item.mediaModel)
                    }
                } else {
                    sendFeedback()
                }
            }
        }

        viewContactIM.onceClick {
            if (UserManager.getInstance().isLogin()) {
                KfChatHelper.getInstance().startChat()
                // Sets a flag on MineFragment when chat opens. How that flag is used is not shown
                // here.
                MineFragment.pendingRecommend = true
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    private fun initTypeList() {
        val feedbackTypeAdapter = FeedbackTypeAdapter()
        rvFeedbackType.layoutManager = GridLayoutManager(this, 2)
        // Uses a two-column grid that matches the GridSpaceItemDecoration span count of 2.
        rvFeedbackType.addItemDecoration(GridSpaceItemDecoration(2, 12, 30))
        rvFeedbackType.adapter = feedbackTypeAdapter

        // The type ids 0 to 3 are sent to the server as contactType.
        val mTypeList = arrayListOf(
            FeedbackTypeModel(0, "数据错误"),
            FeedbackTypeModel(1, "显示错误"),
            FeedbackTypeModel(2, "提个要求"),
            FeedbackTypeModel(3, "其他问题")
        )
        feedbackTypeAdapter.setList(mTypeList)
        feedbackTypeAdapter.setOnItemClickListener { adapter, view, position ->
            onTypeItemClick(feedbackTypeAdapter, adapter, view, position)
        }
    }

    private fun onTypeItemClick(
        feedbackTypeAdapter: FeedbackTypeAdapter,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // feedbackType changes only when selectPosition reports a selection.
        if (feedbackTypeAdapter.selectPosition(position)) {
            val item = feedbackTypeAdapter.getItem(position)
            // Copies the model's type id, not the grid position, into feedbackType.
            feedbackType = item.type
        }
    }

    private fun refreshImageList() {
        if (imageList.size > 0) {
            val last = imageList[imageList.size - 1]
            // Adds the add tile only when fewer than three entries exist and the last one is an
            // image. Two images get a tile, and three do not.
            if (imageList.size < 3 && !last.isAdd) {
                val other = createAddItem()
                imageList.add(other)
            }
        }
        // The adapter is handed the same list object, so later edits to imageList show up after
        // the next setList.
        mAdapterImg.setList(imageList)
    }

    private fun sendFeedback() {
        // Logs the URL string that is about to be sent.
        Log.d("testXX", "-------------mOssFileUrl: $ossFileUrl")
        val contact =
            RxHttp.postForm("api/baZi/saveUserContact")
        contact.add("appid", "YOUR_APP_ID")
        contact.add("userId", UserManager.getInstance().getUserId())
        contact.add("username", etNickName.text.toString())
        contact.add("channel", getString(R.string.app_channel))
        contact.add("contactType", feedbackType)
        contact.add("contactData", etFeedBackContent.text.toString())
        // Sends the semicolon-joined upload URLs, including the trailing separator.
        contact.add("imgSrc", ossFileUrl)
        contact.add("version", "2.7.1")
        // The server reply is parsed into AppUpdateResp. A network or parse error goes to
        // showSubmitError, and a server-side rejection goes to onFeedbackResponse.
        contact.asClass(AppUpdateResp::class.java).to(RxLife.toMain(this))
            .subscribe({
                onFeedbackResponse(it)
            }, {
                showSubmitError(it)
            })
    }

    private fun onFeedbackResponse(response: AppUpdateResp) {
        hideLoading()
        // Only code 200 counts as success and closes the screen. Any other code keeps the form
        // open with the server message.
        if (response.code == 200) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            Toast.makeText(this, "提交失败(01):${response.msg}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback_center

    override fun init() {
        topBar.setTitle("反馈中心")
            .setTextColor(Color.BLACK)
        topBar.addLeftImageButton(R.mipmap.iv_back_black, R.id.topbar_left_btn)
            .onceClick {
                finish()
            }

        val btnHistory = topBar.addRightTextButton("反馈记录", R.id.topbar_right_btn)
        btnHistory.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme_tv))
        btnHistory.setTextSize(14f)
        btnHistory.onceClick {
            FeedbackHistoryActivity.launch(mContext)
        }

        // The launcher must exist before onImageItemClick can launch the picker.
        pickerMedia = registerForActivityResult(MediaPickerContract()) { result ->
            onMediaPicked(result)
        }

        val user = UserManager.getInstance().getUser()
        // A loginType of "1" fills the name field with username, and any other value fills it with
        // nickName.
        if ("1" == user.loginType) {
            etNickName.setText(user.username)
        }else{
            etNickName.setText(user.nickName)
        }
        // initImageList creates mAdapterImg, which refreshImageList and onImageItemClick depend
        // on, so it must run before any image is picked.
        initImageList()
        initTypeList()
        initClickListeners()
    }
}
