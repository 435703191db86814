/*
 * A text-entry screen that collects a string, a typeface and a text color, and returns all three
 * as the activity result. init wires up the top bar and two horizontal pickers. Picks in either
 * list update the preview EditText and the typefacePath and textColor fields. The done button
 * reads those fields to build the result Intent. The typeface list is filled later from a
 * background thread, so it is empty until the asset scan finishes. The screen slides in from the
 * bottom and slides back out when it finishes.
 */
package com.renvivan.code.scanner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.ColorAdapter
import com.renvivan.code.scanner.adapter.TypefaceAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.TypefaceModel
import kotlinx.android.synthetic.main.activity_makeqrtext.*
import kotlin.concurrent.thread

class MakeQrTextActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context) : Intent {
            return Intent(context,MakeQrTextActivity::class.java)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_makeqrtext
    }

    override fun finish() {
        super.finish()
        // This is called after super.finish() so that the exit animation applies to this closing
        // transition; it pairs with the slide-in set in init.
        overridePendingTransition(R.anim.nochange,R.anim.out_to_bottom)
    }

    /**
     * An empty path stands for Typeface.DEFAULT, matching the first entry that loadTypefaces adds,
     * so the caller receives "" when no bundled font was picked.
     */
    private var typefacePath = ""
    private lateinit var typefaceAdapter:TypefaceAdapter

    /**
     * If the user never taps a color, black is still sent back as the Color extra.
     */
    private var textColor = Color.BLACK
    private lateinit var colorAdapter: ColorAdapter

    override fun init() {
        overridePendingTransition(R.anim.in_from_bottom,R.anim.nochange_exit)
        topBar.setTitle("文字")
        topBar.addLeftImageButton(R.mipmap.mm_title_btn_back_normal, R.id.topbar_left_back)
            .setOnClickListener {
                finish()
            }

        topBar.addRightImageButton(R.mipmap.ic_title_done, R.id.topbar_right_done)
            .setOnClickListener {
                val content = et_content.text.toString()
                // Empty text shows a tip and returns no result, so the screen stays open.
                if (content.isEmpty()) {
                    showTip(topBar,"请输入文字内容")
                } else {
                    val data = Intent()
                    data.putExtra("Content", content)
                    // The value is the asset-relative path, for example "typeface/foo.ttf", or ""
                    // for the default face, rather than the Typeface object itself.
                    data.putExtra("Typeface",typefacePath)
                    data.putExtra("Color",textColor)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }


        et_content.typeface = Typeface.DEFAULT
        typefaceAdapter = TypefaceAdapter()
        typefaceAdapter.setOnItemClickListener{ _, _, position ->
            if(typefaceAdapter.selectPosition(position)) {
                val item = typefaceAdapter.getItem(position) as TypefaceModel
                typefacePath = item.path
                et_content.typeface = item.typeface
            }
        }
        recycler_typeface.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = typefaceAdapter
        loadTypefaces()

        colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener{ _, _, position ->
            if(colorAdapter.selectPosition(position)) {
                // Color items are stored as ARGB ints, so the cast yields a value that can go
                // straight into setTextColor and the result.
                textColor = colorAdapter.getItem(position) as Int
                et_content.setTextColor(textColor)
            }
        }
        recycler_color.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color.adapter = colorAdapter
    }

    // Loads the default typeface plus every font bundled under assets/typeface on a background thread.
    private fun loadTypefaces() {
        thread {
            val typefaces = mutableListOf<TypefaceModel>()
            typefaces.add(TypefaceModel("",Typeface.DEFAULT))
            // If assets.list returns null, the list holds only the default entry.
            assets.list("typeface")?.let {
                for(file in it) {
                    // Each file under assets/typeface gets the path "typeface/<name>", which is
                    // the same string later returned as the Typeface extra.
                    typefaces.add(TypefaceModel("typeface/$file",Typeface.createFromAsset(assets,"typeface/$file")))
                }
            }
            // The adapter is replaced on the main thread because the RecyclerView must not be
            // touched from the worker thread.
            runOnUiThread{
                typefaceAdapter.setNewInstance(typefaces)
            }
        }
    }
}
