/*
 * Shows a VIP tip row inflated into this LinearLayout, with text from the textContent attribute
 * and an unlock view that opens the VIP purchase screen. init reads the attribute, inflates and
 * binds the two child views, then wires a click handler that drops repeat taps within 500 ms.
 * onMeasure lets LinearLayout measure first; when the height is not exact, it replaces the height
 * with the sum of the children's heights.
 */
package com.renvivan.code.scanner.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.loginAndVip.ui.VipPayForeverActivity
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

// 会员功能提示视图
@SuppressLint("Recycle")
class FuncTipsVipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var ivUnlockOpenVip2: View
    private lateinit var tvUnlockTips2: TextView

    /**
     * Replaced in init by the attribute value, or by the built-in prompt when the attribute is
     * missing.
     */
    private var textContent: String = ""

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FuncTipsVipView)
        textContent = array.getString(R.styleable.FuncTipsVipView_textContent) ?: "开通会员查看"
        array.recycle()

        // attachToRoot is true, so the returned view is this layout and the lookups search its new
        // children.
        val view = LayoutInflater.from(context).inflate(R.layout.vip_func_tips2, this, true)
        ivUnlockOpenVip2 = view.findViewById(R.id.tvUnlockOpenVip2)
        tvUnlockTips2 = view.findViewById<TextView>(R.id.tvUnlockTips2)
        tvUnlockTips2.text = textContent
        ivUnlockOpenVip2.visibility = VISIBLE
        ivUnlockOpenVip2.setOnClickListener {
            // 500毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // Each accepted click stores its time with setViewTag; a click passes only when its
            // time minus getViewTag() exceeds 500 ms, and Checkable views skip the check.
            if (currentTimeMillis - it.getViewTag() > 500L || it is Checkable) {
                it.setViewTag(currentTimeMillis)
                VipPayForeverActivity.launch(context)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Sums the children's measured heights, e.g. 40 and 24 give 64; padding and margins are
        // not added, and an AT_MOST size is not used as a cap.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // 子视图高度总和
            var totalHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                totalHeight += child.measuredHeight
            }
            setMeasuredDimension(measuredWidth, totalHeight)
        } else {
            // Under EXACTLY the height requested by the parent is kept.
            setMeasuredDimension(measuredWidth, heightSize)
        }
    }
}
