/*
 * A frame layout for editing a video QR entry: the user picks one video, writes a description and
 * creates a code, or edits a loaded entry. The list field is the adapter's backing data, so
 * addFile, item deletion, reset and loadItem change it and then refresh the adapter. bindViewModel
 * has to run first, because the click listeners reach pickerMedia and qrViewModel through this
 * view. loadItem puts the view into edit mode, and update then writes list and description back
 * into the item as JSON.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaPickerParameter
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.therouter.TheRouter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.model.QrViewModel
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.TimeUtils
import com.renvivan.code.scanner.view.NoticeView
import java.util.Date

class VidView : FrameLayout, QrEditor {

    /**
     * Null until bindViewModel runs; AddFileClickListener launches it with a safe call, so an
     * unbound view ignores add clicks.
     */
    var pickerMedia: ActivityResultLauncher<MediaPickerParameter>? = null
    var qrViewModel: QrViewModel? = null
    var item: OnlineQrHistItem? = null
    var selectCode=false

    fun bindViewModel(
        pickerMedia: ActivityResultLauncher<MediaPickerParameter>,
        qrViewModel: QrViewModel
    ) {

        this.pickerMedia = pickerMedia
        this.qrViewModel = qrViewModel
    }

    /**
     * Hides the option row and the create button, so the view then only edits; files parsed from
     * the stored JSON are appended to list rather than replacing it.
     */
    fun loadItem(item: OnlineQrHistItem) {
        this.item = item
        findViewById<LinearLayout>(R.id.code_ll).visibility= View.GONE
        findViewById<CardView>(R.id.to_action).visibility = View.GONE
        val qrContentModel =
            GsonUtils.fromJson<QrContentModel>(item.qrCodeContent, QrContentModel::class.java)
        qrContentModel.files?.let(list::addAll)
        adapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.vid_des).setText(qrContentModel.content)
    }

    /**
     * Must stay above the init block, since Kotlin runs property initializers and init in text
     * order and init passes list to the adapter.
     */
    var list: ArrayList<FileItem> = arrayListOf()


    var adapter = FileAdapter()

    // Placeholder shown while no video has been picked.
    private val emptyView: View
        get() {
            // Inflated anew on every read, so each access yields a separate view.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
            view.findViewById<TextView>(R.id.tv_desc).text = "暂无视频上传"
            return view
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        inflate(
            context, R.layout.layout_fragment_vid, this
        )


        // The adapter keeps this very list, so removeAt in the delete handler also removes the
        // entry from list, and changes made directly to list appear after notifyDataSetChanged.
        adapter.setNewInstance(list)
        adapter.setEmptyView(emptyView)

        findViewById<RecyclerView>(R.id.recy_aud).adapter = adapter
        adapter.addChildClickViewIds(R.id.btn_priview, R.id.delete)
        adapter.setOnItemChildClickListener { _, view, position ->

            val fileItem = adapter.getItem(position)
            when (view.id) {
                R.id.btn_priview -> {
                    // Opens the simple player route, passing the tapped FileItem as an object
                    // extra.
                    TheRouter.build("http://activity/SimplePlayer")
                        .apply {
                            withObject("fileItem", fileItem)
                        }
                        .navigation()
                }

                R.id.delete -> {
                    adapter.removeAt(position)
                }
            }

        }

        val toAddFile = findViewById<CardView>(R.id.to_add_file)
        toAddFile.setOnClickListener(AddFileClickListener(toAddFile, 500L, this))

        val toAction = findViewById<CardView>(R.id.to_action)
        toAction.setOnClickListener(CreateClickListener(toAction, 500L, this, context))

        val codeLl = findViewById<LinearLayout>(R.id.code_ll)
        codeLl.setOnClickListener(CodeClickListener(codeLl, 500L, this))
    }

    class FileAdapter :
        BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.layout_simple_file_item) {
        /**
         * Binds the name, a thumbnail loaded from the file path, and one line with the formatted
         * time and size separated by four spaces.
         */
        override fun convert(holder: BaseViewHolder, item: FileItem) {
            holder.setText(R.id.tv_order_name, item.name)
            val imageView = holder.getView<ImageView>(R.id.image)
            Glide.with(imageView)
                .load(item.path)
                .into(imageView)
            holder
                .setText(
                    R.id.tv_return_reason,
                    StringBuilder().append(item.time?.toLong()?.let { TimeUtils.formatDate(
                        Date(it), "yyyy-MM-dd HH:mm"
                    ) }).append("    ")
                        .append(item.size?.toLong()?.let { FileUtils.formatFileSize(it) }).toString()
                )
        }
    }

    /**
     * Clears both text and files, and drops focus from the description field.
     */
    override fun reset() {
        list.clear()
        findViewById<EditText>(R.id.vid_des).setText("")
        if (findViewById<EditText>(R.id.vid_des).isFocused) {
            findViewById<EditText>(R.id.vid_des).clearFocus()
        }
        adapter.notifyDataSetChanged()
    }

    fun addFile(fileItem: FileItem) {
        // Only one video is accepted, and it may not be longer than 10 minutes.
        if (list.size>0){
            val popup=
                XPopup.Builder(context).dismissOnTouchOutside(true).dismissOnBackPressed(true)
                    .animationDuration(XPopup.getAnimationDuration())
                    .asCustom(NoticeView(context,"尊敬的会员用户，因为服务器限制，只能上传一个视频哦"))
            popup.show()
            return
        }
        Log.e("addFile","${fileItem.duration}")
        // A null duration skips the limit; for example 650_000 is over 600_000 and is refused,
        // while 600_000 itself is accepted.
        fileItem.duration?.let {
            if (it>600_000){
                val popup=
                    XPopup.Builder( ActivityUtils.getTopActivity()).dismissOnTouchOutside(true).dismissOnBackPressed(true)
                        .animationDuration(XPopup.getAnimationDuration())
                        .asCustom(NoticeView( ActivityUtils.getTopActivity(),"尊敬的会员用户，因为服务器限制，无法一次上传较大文件，请裁剪后分批上传。"))
                popup.show()
                return
            }
        }
        list.add(fileItem)
        adapter.notifyDataSetChanged()

    }

    /**
     * Rebuilds the content model from the current description and list, stores it as JSON in item
     * and asks the view model to update it; with no loaded item, only a fresh model is built.
     */
    override fun update() {
        val qrContentModel = QrContentModel()
        qrContentModel.content=findViewById<EditText>(R.id.vid_des).text.toString()
        qrContentModel.files=list
        this.item?.qrCodeContent=Gson().toJson(qrContentModel)
        item?.let { qrViewModel?.toUpdateQr(it) }
    }
}
