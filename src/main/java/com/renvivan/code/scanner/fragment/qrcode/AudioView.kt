/*
 * Builds the audio-file screen of the QR editor: a list of picked audio files plus a description
 * field, which it either turns into a new QR code or writes back into an existing history entry.
 * Files enter the shared list through addFile or showHistory, and the adapter displays that same
 * list instance, so each change to it is followed by a notify call. setupLaunchers has to run
 * first, because the picker launcher and view model are nullable and the add and create buttons do
 * nothing without them. update only acts once showHistory has set item.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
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
import com.renvivan.code.scanner.base.VipManager
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.model.QrViewModel
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.TimeUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.NoticeVipView
import java.util.Date

/**
 * Audio View - implements Qr Editor
 */
class AudioView : FrameLayout, QrEditor {
    /**
     * Caches views found by id for findView; lookups that return null are not stored, so they are
     * retried on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The adapter is given this same instance, so code here edits list directly and then calls
     * notifyDataSetChanged.
     */
    var list = ArrayList<FileItem>()
    var adapter = AudioAdapter()
    /**
     * Set only by showHistory; while it is null, update does nothing.
     */
    var item: OnlineQrHistItem? = null
    var qrViewModel: QrViewModel? = null

    var pickerMedia: ActivityResultLauncher<MediaPickerParameter>? = null
    /**
     * Toggled by the code_ll row for VIP users and passed to creation as "1" when set, "0"
     * otherwise.
     */
    var selectCode = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.create_aud_layout, this)
        adapter.setNewInstance(list)
        adapter.setEmptyView(getEmptyView())
        (findView(R.id.recy_aud) as RecyclerView).setAdapter(adapter)
        // Only taps on these two child ids reach the listener below.
        adapter.addChildClickViewIds(R.id.image, R.id.play_button)
        adapter.setOnItemChildClickListener { _, v, p ->
            val item = adapter.getItem(p)
            when (v.id) {
                // Tapping play_button removes that file; removeAt updates both the shared list and
                // the RecyclerView.
                R.id.play_button -> {
                    adapter.removeAt(p)
                }

                // Opens the playback activity with the tapped FileItem passed as an object extra.
                R.id.image -> {
                    TheRouter.build("http://activity/AudPlayActivity").withObject("fileItem", item).navigation()
                }
            }
        }

        // Fully qualified because this package declares its own CardView class, which the simple
        // name would resolve to.
        val cardView = findView(R.id.to_add_file) as androidx.cardview.widget.CardView
        cardView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val nowTime = System.currentTimeMillis()
                val tag = cardView.getViewTag()
                // Debounce: the view's tag holds the last accepted click time, so a click at 1300
                // ms after one accepted at 1000 ms is dropped, since 300 is not above 500, unless
                // the view is Checkable. Each click handler in this constructor repeats this
                // check.
                if (nowTime - tag > 500 || (cardView is Checkable)) {
                    cardView.setViewTag(nowTime)
                } else {
                    return
                }
                // Only VIP users may open the picker, limited to one audio file; others are sent
                // to the VIP or login flow. Nothing here adds the picked result to list; addFile
                // is the entry point for that.
                if (UserManager.getInstance().isVip()) {
                    pickerMedia?.launch(
                        MediaPickerParameter()
                            .sureTextColorRes(R.color.sure_picker_text_color)
                            .audio().max(1)
                            .requestCode(2)
                    )
                } else VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
            }
        })
        val cardView2 = findView(R.id.to_action) as androidx.cardview.widget.CardView
        cardView2.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val nowTime = System.currentTimeMillis()
                val tag = cardView2.getViewTag()
                if (nowTime - tag > 500 || (cardView2 is Checkable)) {
                    cardView2.setViewTag(nowTime)
                } else {
                    return
                }
                // Creation needs at least one file; otherwise a short toast is shown and the view
                // model is not called.
                if (list.isNotEmpty()) {
                    val des = (findView(R.id.aud_des) as EditText).getText().toString()
                    qrViewModel?.toCreateFilesQr(
                        list, if (selectCode) "1" else "0", des, "5"
                    )
                } else {
                    Toast.makeText(context, "请选择音频后制作", Toast.LENGTH_SHORT).show()
                }
            }
        })

        val codeLl = findView(R.id.code_ll) as LinearLayout
        codeLl.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val nowTime = System.currentTimeMillis()
                val tag = codeLl.getViewTag()
                if (nowTime - tag > 500 || (codeLl is Checkable)) {
                    codeLl.setViewTag(nowTime)
                } else {
                    return
                }
                // Non-VIP users cannot switch selectCode; they get a popup whose confirm action
                // opens the VIP or login flow and whose cancel does nothing.
                if (UserManager.getInstance().isVip()) {
                    selectCode = !selectCode
                    (findView(R.id.check_edit_im) as ImageView).isSelected = selectCode
                } else {
                    XPopup.Builder(ActivityUtils.getTopActivity()).dismissOnTouchOutside(true).dismissOnBackPressed(true)
                        .animationDuration(XPopup.getAnimationDuration())
                        .asCustom(
                            NoticeVipView(ActivityUtils.getTopActivity(), "非会员用户无法使用活码生成二维码，请开通会员后再试!")
                                .addOnCallBack(object : NoticeVipView.OnCallBack {
                                    override fun action() {
                                        VipManager.getInstance().openVipOrLogin(ActivityUtils.getTopActivity())
                                    }

                                    override fun cancel() {

                                    }

                                })
                        ).show()
                }
            }
        })
    }

    /**
     * The adapter shows this whenever list is empty, with a fixed placeholder message.
     */
    private fun getEmptyView(): View {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_layout, null)
        (emptyView.findViewById<TextView>(R.id.empty_text)).text = "暂无音频上传"
        return emptyView
    }

    /**
     * Clears files and description for reuse; item is left unchanged, so a later update still
     * targets the previously shown history entry.
     */
    override fun reset() {
        this.list.clear()
        (findView(R.id.aud_des) as EditText).setText("")
        if ((findView(R.id.aud_des) as EditText).isFocused()) {
            (findView(R.id.aud_des) as EditText).clearFocus()
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Serializes the current description and file list into item's qrCodeContent as JSON and asks
     * the view model to save it; both steps are skipped when item is null.
     */
    override fun update() {
        val contentModel = QrContentModel()
        contentModel.content = (findView(R.id.aud_des) as EditText).getText().toString()
        contentModel.files = list
        if (item != null) {
            item?.qrCodeContent = Gson().toJson(contentModel)
        }
        if (item != null) {
            qrViewModel?.toUpdateQr(item!!)
        }
    }

    /**
     * Loads a saved entry: the VIP toggle row and create button are hidden, and the stored JSON is
     * parsed back into files and description. Files are appended without clearing list first. If
     * parsing yields null, no files are added and the description is set from null content.
     */
    fun showHistory(item: OnlineQrHistItem) {
        this.item = item
        (findView(R.id.code_ll) as LinearLayout).visibility = View.GONE
        (findView(R.id.to_action) as androidx.cardview.widget.CardView).visibility = View.GONE
        val contentModel = GsonUtils.fromJson(item.qrCodeContent, QrContentModel::class.java)
        contentModel?.files?.let {
            list.addAll(it)
        }
        adapter.notifyDataSetChanged()
        (findView(R.id.aud_des) as EditText).setText(contentModel?.content)
    }

    /**
     * Must be called before the add and create buttons can act.
     */
    fun setupLaunchers(
        pickerMedia: ActivityResultLauncher<MediaPickerParameter>,
        qrViewModel: QrViewModel
    ) {
        this.pickerMedia = pickerMedia
        this.qrViewModel = qrViewModel
    }

    /**
     * Appends one picked file and refreshes the whole list.
     */
    fun addFile(item: FileItem) {
        list.add(item)
        adapter.notifyDataSetChanged()
    }

    class AudioAdapter : BaseQuickAdapter<FileItem, BaseViewHolder> {
        constructor() : super(R.layout.audio_item)

        /**
         * The description line joins the time, read as milliseconds and formatted as a date, with
         * the formatted size; the thumbnail always shows the same play icon loaded through Glide.
         */
        override fun convert(helper: BaseViewHolder, item: FileItem) {
            helper.setText(R.id.file_name, item.name)
            helper.setText(
                R.id.file_desc,
                "${item.time?.let { TimeUtils.formatDate(Date(it.toLong()), "yyyy-MM-dd HH:mm") }}    ${item.size?.let { FileUtils.formatFileSize(it.toLong()) }}"
            )
            val imageView = helper.getView<ImageView>(R.id.image)
            Glide.with(imageView).load(R.mipmap.style3_play).into(imageView)
        }
    }

    /**
     * Returns the cached view for id or looks it up once under this layout; callers cast the
     * result, so an id missing from the inflated layout fails at the cast.
     */
    fun findView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val view1 = findViewById<View>(id)
            if (view1 != null) {
                viewCache[id] = view1
                view = view1
            }
        }
        return view
    }
}
