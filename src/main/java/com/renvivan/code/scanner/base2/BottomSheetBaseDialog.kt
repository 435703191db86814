/*
 * Base for bottom-sheet dialogs: onCreate sets the subclass layout and then calls initViews. Every
 * onStart sizes the sheet and window and applies the cancel rules, reading the open hooks afresh
 * each time. By default the window fills the screen and neither back press nor outside touch
 * closes it.
 */
package com.renvivan.code.scanner.base2

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renvivan.code.scanner.R

abstract class BottomSheetBaseDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetBaseDialogTheme) {

    // 子类实现，用于指定布局文件的资源ID
    protected abstract fun getLayoutId(): Int

    // 子类实现，用于初始化视图
    protected abstract fun initViews()

    /**
     * 是否可通过点击外部区域或返回键关闭弹窗
     *
     * 默认是不可以
     */
    protected open fun isCancelableOnTouch(): Boolean = false

    /**
     * Applied only when getSheetHeight is positive; false stops the sheet being swiped away.
     */
    protected open fun isHideable(): Boolean = false

    /**
     * When false, a positive height still sets peekHeight but leaves the sheet's own layout
     * height.
     */
    protected open fun isFullHeight(): Boolean = true


    // Dialog创建时调用
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Runs after setContentView so subclasses can find their views here.
        initViews()

    }


    /**
     * 弹窗高度，默认撑满
     *
     * 大于0时才会设置底部面板的高度
     * @return
     */
    protected open fun getSheetHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT


    private fun applyBottomSheetSize() {
        val sheetHeight = getSheetHeight()
        // The default MATCH_PARENT is -1, so this runs only for a pixel height. For 800,
        // peekHeight and, with isFullHeight, the sheet height both become 800.
        if (sheetHeight > 0) { // 确保设置了有效的高度
            findViewById<View>(com.blankj.utilcode.R.id.design_bottom_sheet)?.let { sheet ->
                val bottomSheetBehavior = BottomSheetBehavior.from(sheet)
                bottomSheetBehavior.isHideable = isHideable()
                bottomSheetBehavior.peekHeight = sheetHeight
                bottomSheetBehavior.setMaxWidth(Resources.getSystem().displayMetrics.widthPixels) // 动态获取宽度

                // 更新布局参数以确保高度设置生效
                val params = sheet.layoutParams
                if (isFullHeight()) {
                    params.height = sheetHeight
                }
                sheet.layoutParams = params
            }
        }
    }

    // Dialog显示时调用
    override fun onStart() {
        super.onStart()
        applyBottomSheetSize()

        window?.apply {
            // Uses the same hook, so the default -1 makes the window fill the screen height.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                getSheetHeight()
            )   //设置宽高

            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)   //设置Dialog在底部居中

            // 设置点击外部区域和返回键是否可关闭
            setCanceledOnTouchOutside(isCancelableOnTouch())
            setCancelable(isCancelableOnTouch())
        }
    }
}
