/*
 * Shows a grid of picked image files for a file-type QR code and collects them for creating or
 * updating it. Slot 0 of list is always a placeholder with no path, drawn as an "add" tile that
 * opens the media picker once bindPicker has supplied it. The caller feeds picked files in through
 * addFile, which limits non-VIP users to one file of at most 1024*1024. The create button hands
 * the real files to the view model through ImagesViewCreateClickListener, and the select row
 * toggles selectCode. loadItem shows a saved history item's files with both controls hidden, and
 * update() writes the current files back into that item.
 */
package com.renvivan.code.scanner.fragment.qrcode

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaPickerParameter
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.entity.GridSpaceItemDecoration
import com.renvivan.code.scanner.entity.OnlineQrHistItem
import com.renvivan.code.scanner.entity.QrContentModel
import com.renvivan.code.scanner.model.QrViewModel
import com.renvivan.code.scanner.view.NoticeVipView

class ImagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), QrEditor {

    /**
     * Filled lazily by findCachedView, keyed by view id.
     */
    var viewCache = mutableMapOf<Int, View>()
    /**
     * Shared with the adapter; index 0 is the pathless placeholder, and real files follow it.
     */
    var list = ArrayList<FileItem>()
    var adapter: ImageAdapter = ImageAdapter()
    var item: OnlineQrHistItem? = null
    /**
     * Toggled by ImagesViewSelectClickListener; the create listener sends it as "1" or "0".
     */
    var selectCode = false
    var pickerMedia: ActivityResultLauncher<MediaPickerParameter>? =
        null // 图片选择器，由 bindPicker 传入
    var qrViewModel: QrViewModel? = null

    init {
        inflate(context, R.layout.fragment_qr_v_images, this)

        // Placeholder entry for the add tile; reset restores it after clearing.
        list.add(FileItem())

        adapter.setNewInstance(list)

        findCachedView(R.id.recy)?.let {
            it as RecyclerView
            it.addItemDecoration(GridSpaceItemDecoration(3, 10, 10))
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, i ->
            if (i == 0) {
                pickerMedia?.run {
                    launch(
                        MediaPickerParameter().sureTextColorRes(R.color.text_color_666666)
                            .requestCode(1)
                    )
                }
            }
        }
        // The delete icon must be registered as a child view id, or the child click listener below
        // never fires.
        adapter.addChildClickViewIds(R.id.img_delete)
        adapter.setOnItemChildClickListener { _, _, i ->
            adapter.removeAt(i)
            // Rebinds every row so the remaining files shift into their new positions, and the
            // placeholder stays drawn at position 0.
            adapter.notifyDataSetChanged()
        }
        findCachedView(R.id.to_action)?.let {
            it as CardView
            // Each click listener drops repeat clicks that come within 500 ms of the last accepted
            // one.
            it.setOnClickListener(ImagesViewCreateClickListener(it, 500, this, context))
        }
        findCachedView(R.id.code_ll)?.let {
            it as LinearLayout
            it.setOnClickListener(ImagesViewSelectClickListener(it, 500, this))
        }
    }

    /**
     * Clears everything, including loaded files, then puts the placeholder back so the add tile
     * still shows.
     */
    override fun reset() {
        list.clear()
        list.add(FileItem())
        adapter.notifyDataSetChanged()

    }

    fun addFile(fileItem: FileItem) {

        // list.size counts the placeholder, so [placeholder, a] gives size 2, and a non-VIP adding
        // a second file sees the VIP notice instead.
        if (list.size > 1 && !UserManager.getInstance().isVip()) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .animationDuration(XPopup.getAnimationDuration())
                .asCustom(
                    NoticeVipView(
                        context, "非会员，只能上传一张图片"
                    ).addOnCallBack(ImagesViewCountCallback())
                ).show()
        } else if (fileItem.size!! > 1024 * 1024 && !UserManager.getInstance().isVip()) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .animationDuration(XPopup.getAnimationDuration())
                .asCustom(
                    NoticeVipView(
                        context, "当前文件大于1M，请开通会员再试"
                    ).addOnCallBack(ImagesViewSizeCallback())
                ).show()
        } else {
            // Appended after any existing entries; nothing checks for duplicates.
            list.add(fileItem)

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Used to view or edit a saved history item, so the select and create controls are hidden.
     */
    fun loadItem(item: OnlineQrHistItem) {
        this.item = item
        findCachedView(R.id.code_ll)?.let {
            it as LinearLayout
            it.visibility = GONE
        }
        findCachedView(R.id.to_action)?.let {
            it as CardView
            it.visibility = GONE
        }

        val model = GsonUtils.fromJson<QrContentModel>(item.qrCodeContent, QrContentModel::class.java)
        // Files decoded from the item's JSON are appended after whatever list already holds; a
        // null files field adds nothing.
        model.files?.let { list.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    fun bindPicker(pickerMedia: ActivityResultLauncher<MediaPickerParameter>, qrViewModel: QrViewModel) {
        this.pickerMedia = pickerMedia
        this.qrViewModel = qrViewModel
    }

    /**
     * The placeholder has no path and is filtered out, so only real files are serialized. If no
     * item was loaded, nothing is written or sent.
     */
    override fun update() {
        val model = QrContentModel()
        val files = list.filter { it.path != null } as ArrayList<FileItem>
        model.files = files
        item?.qrCodeContent = Gson().toJson(model)
        item?.let { qrViewModel?.toUpdateQr(it) }
    }

    // 缓存 findViewById 的结果
    fun findCachedView(id: Int): View? {
        // Only non-null lookups are cached; an id that is not found is searched again on every
        // call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    class ImageAdapter :
        BaseQuickAdapter<FileItem, BaseViewHolder>(R.layout.item_code_img, null) {
        override fun convert(holder: BaseViewHolder, item: FileItem) {
            // Entries without a path, such as the placeholder, get no delete icon.
            if (item.path == null) {
                holder.setGone(R.id.img_delete, true)
            } else {
                holder.setVisible(R.id.img_delete, true)
            }
            val llAdd = holder.getView<View>(R.id.ll_add)
            val imgImage = holder.getView<ImageView>(R.id.image)
            // The tile type is chosen by position rather than by path, so position 0 always shows
            // the add tile.
            if (holder.adapterPosition == 0) {
                llAdd.visibility = View.VISIBLE
                imgImage.visibility = View.GONE
            } else {
                imgImage.visibility = View.VISIBLE
                llAdd.visibility = View.GONE
                item.opskey
                Glide.with(imgImage)
                    .load(item.path)
                    .into(imgImage)
            }
        }

    }

}
