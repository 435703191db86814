/*
 * Lets the user choose the foreground and background colors for a QR code of some given content,
 * previewing each change and returning the chosen pair as the activity result. The caller builds
 * the launch intent with createIntent, and init reads those extras, draws the first preview and
 * wires up the views. A radio group picks which color is being edited. Preset entries in a
 * 9-column grid, or a color picker dialog reached through grid position 0, update that color and
 * call generateQr, which encodes on a worker thread and posts the bitmap back to the UI thread.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.IconAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.view.ColorPickerDialog
import kotlinx.android.synthetic.main.activity_make_qr_color.*
import kotlin.concurrent.thread

class MakeQrColorActivity : BaseActivity() {

    companion object {

        /**
         * Make a new intent.
         *
         * @param context   The context.
         * @param content   The content for generate qr code.
         * @param color     The code color.
         * @param colorBg   The code background color.
         */
        fun createIntent(context: Context?, content: String, color: Int, colorBg: Int): Intent {
            // The keys "Content", "Color" and "ColorBg" must match the ones init reads, and the
            // two color keys are also the ones the confirm button returns.
            val intent = Intent(context, MakeQrColorActivity::class.java)
            intent.putExtra("Content", content)
            intent.putExtra("Color", color)
            intent.putExtra("ColorBg", colorBg)
            return intent
        }
    }

    private lateinit var mContent: String
    /**
     * These defaults, black code on white, are kept when the launch intent carries no color
     * extras.
     */
    private var codeColor: Int = Color.BLACK
    private var bgColor: Int = Color.WHITE

    private lateinit var mColorAdapter: IconAdapter

    override fun getLayoutId(): Int = R.layout.activity_make_qr_color

    override fun init() {
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_stay_out)
        topBar.setTitle("颜色")

        val content = intent.getStringExtra("Content")
        // Missing or empty content closes the activity at once, and the return keeps every later
        // step from running.
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        mContent = content

        codeColor = intent.getIntExtra("Color", codeColor)
        bgColor = intent.getIntExtra("ColorBg", bgColor)

        generateQr()

        // Switching the edited target moves the grid selection to that target's current color, so
        // checking rb_color2 highlights bgColor.
        rg_color.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_color1 -> mColorAdapter.selectItem(codeColor)
                R.id.rb_color2 -> mColorAdapter.selectItem(bgColor)
            }
        }

        // Init color adapter
        mColorAdapter = IconAdapter()
        // Position 0 opens the custom picker, and every other position is a preset color. A false
        // result from selectPosition leaves both colors alone and skips regenerating the code.
        mColorAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                showColorPicker()
            } else {
                if (mColorAdapter.selectPosition(position)) {
                    // When rb_color1 is checked the code color is edited; otherwise the background
                    // color is.
                    if (rb_color1.isChecked) {
                        codeColor = mColorAdapter.getItem(position)
                    } else {
                        bgColor = mColorAdapter.getItem(position)
                    }

                    generateQr()
                }
            }
        }

        // Use grid layout.
        recycler_color.layoutManager = GridLayoutManager(this, 9)

        // Disable change animations
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recycler_color.adapter = mColorAdapter

        mColorAdapter.selectItem(codeColor)

        qib_close.setOnClickListener {
            finish()
        }

        // Both colors are returned, whether or not the user changed them.
        qib_sure.setOnClickListener {
            val i = Intent()
            i.putExtra("Color", codeColor)
            i.putExtra("ColorBg", bgColor)
            setResult(RESULT_OK, i)

            finish()
        }
    }

    /**
     * Overriding finish makes every exit path play the slide-out animation, including the early
     * exit in init and the error dialog's action.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.anim_stay_in, R.anim.anim_right_out)
    }

    /**
     * Generate QR code and show it at iv_qr.
     */
    private fun generateQr() {

        // Each outcome of the worker thread hides this loading indicator again on the UI thread.
        showLoading("")

        thread {

            try {
                val qrBitmap = QrCodeUtil.createQrCode(mContent, codeColor, bgColor, null)

                // Set image back on UI thread.
                runOnUiThread {
                    hideLoading()
                    iv_qr.setImageBitmap(qrBitmap)
                    // Painting the frame in bgColor makes the area around the bitmap match the
                    // code's background.
                    fl_qr.setBackgroundColor(bgColor)
                }
            } catch (e: Exception) {
                // Any encoding exception shows a dialog that cannot be dismissed by tapping
                // outside it, and its only action closes the activity.
                e.printStackTrace()

                // Display error tip.
                runOnUiThread {
                    hideLoading()
                    QMUIDialog.MessageDialogBuilder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("生成失败")
                        .setMessage("您输入的条码内容不符合二维码格式！")
                        .addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .show()
                }
            }
        }
    }

    private fun showColorPicker() {

        // The picker opens at the current value of whichever target is checked.
        val color = if (rb_color1.isChecked) codeColor else bgColor

        ColorPickerDialog(false)
            .setColor(color)
            .setOnColorListener { scheme ->
                if (rb_color1.isChecked) {
                    // Refresh QR code only when the color has changed.
                    if (codeColor != scheme) {
                        codeColor = scheme
                        // Marking position 0 flags the custom entry, since a picked color may
                        // match none of the presets.
                        mColorAdapter.selectPosition(0)
                        generateQr()
                    }
                } else {
                    if (bgColor != scheme) {
                        bgColor = scheme
                        mColorAdapter.selectPosition(0)
                        generateQr()
                    }
                }
            }
            .show(supportFragmentManager, "CodeColor")
    }
}
