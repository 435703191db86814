/*
 * Lets the user pick a QR content type from a horizontal list and shows the matching editor view
 * in a single container. Each editor is built lazily on first selection, cached in a field and
 * swapped in afterwards; all editors share one QrViewModel, and the audio, video and image editors
 * share one media-picker launcher whose results come back to init and are routed by request code.
 * init must assign the launcher and the view model before setupRecycler runs, because
 * setupRecycler shows the text editor at once and showTypeView reads both lateinit fields. When
 * createLiveData emits, the editor on screen is reset, and a successful return from the result
 * activity closes this screen.
 */
package com.renvivan.code.scanner.activity

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.SelectableAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.fragment.qrcode.AudioView
import com.renvivan.code.scanner.fragment.qrcode.CardView
import com.renvivan.code.scanner.fragment.qrcode.FileView
import com.renvivan.code.scanner.fragment.qrcode.ImagesView
import com.renvivan.code.scanner.fragment.qrcode.InstructionsView
import com.renvivan.code.scanner.fragment.qrcode.QTextView
import com.renvivan.code.scanner.fragment.qrcode.QrEditor
import com.renvivan.code.scanner.fragment.qrcode.UrlView
import com.renvivan.code.scanner.fragment.qrcode.VidView
import com.renvivan.code.scanner.model.InjectionUtil
import com.renvivan.code.scanner.model.QrViewModel
import java.util.LinkedHashMap

class MakeQrCodeActivity : BaseActivity() {

    /**
     * Created in init from the InjectionUtil factory and handed to every editor view on creation.
     */
    lateinit var qrViewModel: QrViewModel

    /**
     * Each editor stays null until its type is first shown; after that the same instance is
     * re-added on every switch back.
     */
    private var qTextView: QTextView? =null
    private var urlView: UrlView? =null
    private var cardView: CardView? =null
    private var instructionsView: InstructionsView? =null
    private var audioView: AudioView? =null
    private var vidView: VidView? =null
    private var imagesView: ImagesView? =null
    private var fileView: FileView? =null

    /**
     * Shared by the audio, video and image editors; the picks they launch return to the callback
     * registered in init.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>

    /**
     * Holds the list position of the last accepted tap, not the type code passed to showTypeView.
     */
    private var selectedType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_generate_qrcode
    }

    override fun init() {
        (findViewCached(R.id.topBar) as QMUITopBarLayout).setTitle("生成二维码").setTextColor(Color.WHITE)
        // The button finishes the activity through DebounceClickListener, which ignores repeat
        // taps within 500 ms.
        val doneButton = (findViewCached(R.id.topBar) as QMUITopBarLayout).addLeftImageButton(R.mipmap.ic_done, R.id.top_bar_right_done)
        doneButton.setOnClickListener(DebounceClickListener(
            doneButton, 500L,
            this@MakeQrCodeActivity))

        // Results that are not picks are ignored. Only it.first, the first picked item, is copied
        // into a FileItem. Request code 1 feeds the images editor, 2 the audio editor and 3 the
        // video editor; any other code is dropped, and so is a result whose editor is still null.
        pickerMedia = registerForActivityResult(MediaPickerContract()) {
            if(it.isPicker)when (it.requestCode) {
                1 -> {
                    imagesView?.addFile(FileItem().apply {
                        size=it.first.size
                        name=it.first.name
                        time=it.first.lastModifed
                        path=it.first.path
                        duration=it.first.duration
                    })
                }
                2 -> {
                    audioView?.addFile(FileItem().apply {
                        size=it.first.size
                        name=it.first.name
                        time=it.first.lastModifed
                        path=it.first.path
                        duration=it.first.duration
                    })
                }
                3 -> {
                    vidView?.addFile(FileItem().apply {
                        size=it.first.size
                        name=it.first.name
                        time=it.first.lastModifed
                        path=it.first.path
                        duration=it.first.duration
                        Log.e("addFile",  "it.getFirst().duration" + it.first.duration)
                    })
                }
            }
        }

        // The factory builds the QrViewModel; the provider scopes it to this activity.
        qrViewModel = ViewModelProvider(this, InjectionUtil.qrFactory).get(
            QrViewModel::class.java)

        setupRecycler()

        // Child 0 is the only editor on screen, because showTypeView clears the container before
        // adding one. If the container is empty, getChildAt returns null and the else branch does
        // nothing. A child that is not a QrEditor is left unchanged.
        qrViewModel.createLiveData.observe(this){
            (findViewCached(R.id.container) as RelativeLayout).getChildAt(0).let {
                when(it){
                    is QrEditor->{
                        it.reset()
                    }
                    else->{

                    }
                }
            }
        }
    }

    private fun setupRecycler() {
        (findViewCached(R.id.recycler_generate_qrcode) as RecyclerView).layoutManager=LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        val mAdapter = TypeListAdapter()
        (findViewCached(R.id.recycler_generate_qrcode) as RecyclerView).adapter=mAdapter
        ((findViewCached(R.id.recycler_generate_qrcode) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter.setOnItemClickListener {
            baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                pos: Int,
            ->
            if(mAdapter.selectPosition(pos)){
                selectedType=pos
                when(pos){
                    0->{
                        showTypeView(1)
                    }
                    1->{
                        showTypeView(2)
                    }
                    2->{
                        showTypeView(5)
                    }
                    3->{
                        showTypeView(6)
                    }
                    4->{
                        showTypeView(7)
                    }
                    5->{
                        showTypeView(8)
                    }
                }
            }
        }

        // The list starts with position 0 selected and the text editor (type 1) shown, so the
        // highlight and the container agree before any tap.
        mAdapter.setNewInstance(TYPE_NAMES)
        mAdapter.selectPosition(0)

        showTypeView(0X1)
    }

    // type: 1 text, 2 URL, 3 card, 4 instructions, 5 audio, 6 video, 7 image, 8 file
    fun showTypeView(type: Int){
        // Each branch follows the same steps. It builds its editor once, with full-width,
        // wrap-height RelativeLayout params and a top margin of 0. It binds the editor to the view
        // model, and the picker too for media types. Then it empties the container and adds the
        // editor, so the container holds exactly one child. An unknown type changes nothing.
        when(type){
            0X1->{
                if(qTextView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).let {
                        qTextView = QTextView(mContext)
                        qTextView!!.attachViewModel(qrViewModel)
                        it.topMargin=0
                        qTextView!!.layoutParams=it
                    }
                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(qTextView)
            }
            2->{
                if(urlView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).let {
                        urlView = UrlView(mContext)
                        urlView!!.attachViewModel(qrViewModel)
                        it.topMargin=0
                        urlView!!.layoutParams=it
                    }
                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(urlView)
            }
            3->{
                if(cardView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).let {
                        cardView = CardView(mContext)
                        // This observer is registered once, inside the null check. Registering it
                        // on every show would stack up duplicate observers.
                        qrViewModel.cardModelsLiveData.observe(this) {
                            cardView!!
                                .updateCards(it)
                        }
                        cardView!!.bindViewModel(qrViewModel)
                        it.topMargin=0
                        cardView!!.layoutParams=it
                    }

                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(cardView)
            }
            4->{
                if(instructionsView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )).let {
                        instructionsView = InstructionsView(mContext)
                        // Registered only when the editor is first created, for the same reason as
                        // the card observer.
                        qrViewModel.instructionsModelsLiveData.observe(this) {
                            instructionsView!!
                                .updateModels(it)
                        }
                        instructionsView!!.bindViewModel(qrViewModel)
                        it.topMargin=0
                        instructionsView!!.layoutParams=it
                    }
                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(instructionsView)
            }
            5->{
                if(audioView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).let {
                        audioView = AudioView(mContext)
                        // The audio editor gets the shared launcher, so its picks return to the
                        // request-code-2 branch in init.
                        audioView!!.setupLaunchers(pickerMedia, qrViewModel)
                        it.topMargin=0
                        audioView!!.layoutParams=it
                    }
                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(audioView)
            }
            6->{
                if(vidView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )).let {
                        vidView = VidView(mContext)
                        // The video editor's picks arrive in the request-code-3 branch in init.
                        vidView!!.bindViewModel(pickerMedia, qrViewModel)
                        it.topMargin=0
                        vidView!!.layoutParams=it
                    }
                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(vidView)
            }
            7->{
                if(imagesView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )).let {
                        imagesView = ImagesView(mContext)
                        // The images editor's picks arrive in the request-code-1 branch in init.
                        imagesView!!.bindPicker(pickerMedia, qrViewModel)
                        it.topMargin=0
                        imagesView!!.layoutParams=it
                    }
                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(imagesView)
            }
            8->{
                if(fileView ==null) {
                    (LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )).let {
                        fileView = FileView(mContext)
                        fileView!!.bindViewModel(qrViewModel)
                        it.topMargin=0
                        fileView!!.layoutParams=it
                    }
                }
                (findViewCached(R.id.container) as RelativeLayout).removeAllViews()
                (findViewCached(R.id.container) as RelativeLayout).addView(fileView)
            }
        }
    }


    /**
     * Sets each row's text and marks its TextView selected only when the row's position equals
     * selectedPosition.
     */
    class TypeListAdapter : SelectableAdapter<String, BaseViewHolder>(R.layout.item_layout_qr_type)  {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.text,item)
            holder.getView<TextView>(R.id.text).isSelected = (selectedPosition==getItemPosition(item))
        }
    }

    /**
     * Maps a view id to the view found for it, so repeated lookups skip findViewById.
     */
    val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    /**
     * Returns the cached view when one exists. Otherwise it calls findViewById and caches only a
     * non-null result, so a miss is looked up again on the next call.
     */
    fun findViewCached(resId: Int): View? {
        var v: View? = viewCache[resId]
        if (v == null) {
            v = findViewById(resId)
            if (v != null) {
                viewCache[resId] = v
            }
        }
        return v
    }

    /**
     * Finishes this activity only when the result activity's request code comes back with
     * RESULT_OK. Every result still goes to super first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MakeQrCodeResultActivity.getRequestCode()) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    companion object {
        /**
         * The order of these labels must match the position-to-type mapping in setupRecycler.
         */
        private val TYPE_NAMES: MutableList<String> =
            mutableListOf("文本","网址","音频","视频","图片","文件")

        /**
         * Returns the shared list itself, not a copy, so a caller that changes it also changes
         * what this adapter was given.
         */
        fun getTypeNames(): MutableList<String> {
            return TYPE_NAMES
        }
    }
}
