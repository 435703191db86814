/*
 * Draws a horizontal single-thumb slider between minValue and maxValue: a rounded track, a filled
 * segment up to the thumb, min and max labels under the track ends and the current value above the
 * thumb. init reads the XML attributes once into color and size fields and copies them into five
 * Paint objects, and the public setters keep each field and its paint in step before invalidating.
 * onMeasure, onDraw and the ACTION_DOWN hit test each work out the same geometry from the label
 * text height, placing the track upward from the bottom padding. Dragging maps the touch x back to
 * currentValue, whose setter clamps it to the range and redraws.
 */
package com.renvivan.code.scanner.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.renvivan.code.scanner.R
import kotlin.math.pow

class CustomRangedSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 最小值，默认为0
    private var minValue: Float = 0f

    // 最大值，默认为100
    private var maxValue: Float = 100f

    // 当前值，默认为50
    var currentValue: Float = 50f
        set(value) {
            // 确保值在最小值和最大值之间
            val newValue = value.coerceIn(minValue, maxValue)
            field = newValue
            // Redraw so the thumb and its label follow the stored value; dragging and the range
            // setters all pass through here.
            invalidate()
        }

    /**
     * Defaults used when an XML attribute is absent; sizes are raw pixels, the same unit
     * getDimension returns.
     */
    private var progressColor: Int = Color.parseColor("#00b38a")
    private var trackColor: Int = Color.parseColor("#e0e0e0")
    private var thumbColor: Int = Color.parseColor("#00b38a")
    private var textColor: Int = Color.parseColor("#666666")
    private var thumbTextColor: Int = Color.parseColor("#00b38a")
    private var textSize: Float = 12f
    private var thumbTextSize: Float = 12f
    private var trackHeight: Float = 8f
    private var thumbRadius: Float = 12f

    // 文本底部间距
    private var textPadding: Float = 15f
    // 顶部间距
    private var topPadding: Float = 10f
    // 画笔
    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val thumbPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * LEFT between draws; onDraw switches to RIGHT for the max label and then switches back.
     */
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.LEFT
    }
    /**
     * CENTER so the value text is centred horizontally on the thumb's x.
     */
    private val thumbTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER

    }
    /**
     * Scratch rects filled by getTextBounds during measure, draw and touch handling, so no Rect is
     * allocated per frame.
     */
    private val textBounds = Rect()
    private val thumbTextBounds = Rect()

    // 触摸相关
    private var isDragging = false
    /**
     * Last x seen while dragging, clamped to the track in ACTION_MOVE.
     */
    private var currentX = 0f

    init {
        // 读取的当前值在校验范围后再赋值
        var initialValue = currentValue
        // 解析自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.CustomRangedSeekBar).apply {
            minValue = getFloat(R.styleable.CustomRangedSeekBar_rsb_minValue, minValue)
            maxValue = getFloat(R.styleable.CustomRangedSeekBar_rsb_maxValue, maxValue)
            // Kept in a local rather than assigned to currentValue, so clamping happens only after
            // the range is checked below.
            initialValue = getFloat(R.styleable.CustomRangedSeekBar_rsb_currentValue, currentValue)
            progressColor = getColor(R.styleable.CustomRangedSeekBar_rsb_progressColor, progressColor)
            trackColor = getColor(R.styleable.CustomRangedSeekBar_rsb_trackColor, trackColor)
            thumbColor = getColor(R.styleable.CustomRangedSeekBar_rsb_thumbColor, thumbColor)
            textColor = getColor(R.styleable.CustomRangedSeekBar_rsb_textColor, textColor)
            // Defaults to the thumb color just resolved above, not to the thumbTextColor field's
            // own default.
            thumbTextColor = getColor(R.styleable.CustomRangedSeekBar_rsb_thumbTextColor, thumbColor)
            textSize = getDimension(R.styleable.CustomRangedSeekBar_rsb_textSize, textSize)
            thumbTextSize = getDimension(R.styleable.CustomRangedSeekBar_rsb_thumbTextSize, thumbTextSize)
            trackHeight = getDimension(R.styleable.CustomRangedSeekBar_rsb_trackHeight, trackHeight)
            thumbRadius = getDimension(R.styleable.CustomRangedSeekBar_rsb_thumbRadius, thumbRadius)
            // recycle must come after every read from the typed array.
            recycle()
        }

        // 验证minValue和maxValue
        if (minValue >= maxValue) {
            // Checked before clamping because coerceIn with min above max throws a less specific
            // error; equal bounds are rejected too, since drawing and dragging divide by maxValue
            // - minValue.
            throw IllegalArgumentException("minValue must be less than maxValue")
        }
        // 确保当前值在范围内
        currentValue = initialValue.coerceIn(minValue, maxValue)

        // 初始化画笔颜色和大小
        trackPaint.color = trackColor
        progressPaint.color = progressColor
        thumbPaint.color = thumbColor
        textPaint.color = textColor
        textPaint.textSize = textSize
        thumbTextPaint.color = thumbTextColor
        thumbTextPaint.textSize = thumbTextSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sample string for text height: the larger of the truncated bounds, e.g. range 0..100
        // gives "100". Only the height of its bounds is used.
        var maxTextWidth = Math.max(maxValue.toInt(), minValue.toInt())
        val textHeight = textPaint.getTextBounds(maxTextWidth.toString(), 0, maxTextWidth.toString().length, textBounds).run { textBounds.height() }
        thumbTextPaint.getTextBounds(maxTextWidth.toString(), 0, maxTextWidth.toString().length, thumbTextBounds)


        // 计算控件所需的总高度
        val maxTextHeight = topPadding + (thumbRadius * 2) + thumbTextBounds.height() + textPadding + trackHeight + textPadding + textHeight + paddingBottom

        // resolveSize returns the spec size under EXACTLY and at most the spec size under AT_MOST.
        val width = resolveSize(suggestedMinimumWidth + paddingLeft + paddingRight, widthMeasureSpec)
        // Height stacks topPadding, thumb diameter, thumb text, textPadding, track, textPadding,
        // label text and paddingBottom; with defaults and 12 px-high text that is
        // 10+24+12+15+8+15+12 = 96 plus paddingBottom.
        val height = resolveSize(maxTextHeight.toInt(), heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Same sample text as onMeasure, so the label height, and with it the track position,
        // matches the measured layout.
        val maxTextWidth = Math.max(maxValue.toInt(), minValue.toInt())
        val textHeight = textPaint.getTextBounds(maxTextWidth.toString(), 0, maxTextWidth.toString().length, textBounds).run { textBounds.height() }
        thumbTextPaint.getTextBounds(maxTextWidth.toString(), 0, maxTextWidth.toString().length, thumbTextBounds)



        // Track centre measured up from the bottom. Example: height 120, paddingBottom 0, label
        // height 12, textPadding 15, track 8 gives trackY 89 and a track from 85 to 93.
        val trackY = height - paddingBottom - textHeight - textPadding - trackHeight / 2
        val trackStartX = paddingLeft.toFloat()
        val trackEndX = width.toFloat() - paddingRight

        // 绘制背景轨道
        val backgroundRect = RectF(
            trackStartX,
            trackY - trackHeight / 2,
            trackEndX,
            trackY + trackHeight / 2
        )
        // A corner radius of half the track height gives fully rounded ends.
        canvas.drawRoundRect(backgroundRect, trackHeight / 2, trackHeight / 2, trackPaint)

        // 计算进度位置
        val progressPercentage = (currentValue - minValue) / (maxValue - minValue)
        // Example: range 0..100, current 25, track from 0 to 400 gives fraction 0.25 and progressX
        // 100; at minValue the progress rect has zero width.
        val progressX = trackStartX + (trackEndX - trackStartX) * progressPercentage

        // 绘制进度条
        val progressRect = RectF(
            trackStartX,
            trackY - trackHeight / 2,
            progressX,
            trackY + trackHeight / 2
        )
        canvas.drawRoundRect(progressRect, trackHeight / 2, trackHeight / 2, progressPaint)

        // 绘制圆形按钮（位于轨道中线）
        val thumbY = trackY
        // The thumb centre sits on the track centre, so at either end half the thumb reaches past
        // the track end.
        canvas.drawCircle(progressX, thumbY, thumbRadius, thumbPaint)

        // 绘制左侧最小值文本
        canvas.drawText(minValue.toInt().toString(), trackStartX, trackY + trackHeight / 2 + textPadding + textHeight, textPaint)

        // 绘制右侧最大值文本
        textPaint.textAlign = Paint.Align.RIGHT
        // Both labels share a baseline at track bottom plus textPadding plus label height; in the
        // example 93 + 15 + 12 = 120, the view's bottom edge.
        canvas.drawText(maxValue.toInt().toString(), trackEndX, trackY + trackHeight / 2 + textPadding + textHeight, textPaint)
        // Restored so that on the next frame the min label, drawn first, is left-aligned again.
        textPaint.textAlign = Paint.Align.LEFT

        // 在圆形按钮上方绘制当前值文本
        val defaultValueText = currentValue.toInt().toString()
        // The baseline is textPadding above the thumb's top, e.g. 89 - 12 - 15 = 62. toInt
        // truncates, so 49.9 shows as 49.
        canvas.drawText(defaultValueText, progressX, thumbY - thumbRadius - textPadding, thumbTextPaint)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Repeats onDraw's geometry so the hit test matches where the thumb was drawn.
            MotionEvent.ACTION_DOWN -> {
                // 计算拖动按钮的位置，用于判断是否点击在按钮上
                val maxTextWidth = Math.max(maxValue.toInt(), minValue.toInt())
                val textHeight = textPaint.getTextBounds(maxTextWidth.toString(), 0, maxTextWidth.toString().length, textBounds).run { textBounds.height() }
                val trackY = height - paddingBottom - textHeight - textPadding - trackHeight / 2
                val trackStartX = paddingLeft.toFloat()
                val trackEndX = width.toFloat() - paddingRight
                val progressPercentage = (currentValue - minValue) / (maxValue - minValue)
                val thumbX = trackStartX + (trackEndX - trackStartX) * progressPercentage

                val distance = Math.sqrt(
                    ((event.x - thumbX).toDouble().pow(2) + (event.y - trackY).toDouble().pow(
                        2
                    ))
                )
                // The hit area is a circle of twice the drawn radius, 24 px for the default 12. A
                // down outside it falls through to super.onTouchEvent.
                if (distance <= thumbRadius * 2) {
                    isDragging = true
                    currentX = event.x
                    // 禁止父视图拦截事件
                    parent.requestDisallowInterceptTouchEvent(true)
                    // Consuming the down is what lets the following MOVE events reach this view.
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    val trackStartX = paddingLeft.toFloat()
                    val trackEndX = width.toFloat() - paddingRight
                    // Clamped, so dragging past either end pins the value at minValue or maxValue.
                    currentX = event.x.coerceIn(trackStartX, trackEndX)
                    // 更新当前值
                    val progressPercentage = (currentX - trackStartX) / (trackEndX - trackStartX)
                    // Inverse of the draw mapping: track 0..400, x 300, range 0..100 gives 0.75
                    // and value 75; the setter clamps again and redraws.
                    currentValue = minValue + progressPercentage * (maxValue - minValue)
                    invalidate()
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Ends the drag on both release and cancel, and reports the event as consumed even
                // when no drag was active.
                isDragging = false
                // 启用父视图拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    // 提供设置最小值的公共方法
    fun setMinValue(minValue: Float) {
        // A bound not strictly below maxValue is ignored without error, which keeps the range
        // non-empty for the divisions in drawing and dragging.
        if (minValue < maxValue) {
            this.minValue = minValue
            // 确保当前值在新的范围内
            currentValue = currentValue.coerceIn(this.minValue, maxValue)
            invalidate()
        }
    }

    // 提供设置最大值的公共方法
    fun setMaxValue(maxValue: Float) {
        // Likewise ignored unless strictly above minValue.
        if (maxValue > minValue) {
            this.maxValue = maxValue
            // 确保当前值在新的范围内
            currentValue = currentValue.coerceIn(minValue, maxValue)
            invalidate()
        }
    }

    // 提供一些动态设置属性的方法
    fun setProgressColor(color: Int) {
        progressColor = color
        progressPaint.color = color
        invalidate()
    }

    fun setTrackColor(color: Int) {
        trackColor = color
        trackPaint.color = color
        invalidate()
    }

    fun setThumbColor(color: Int) {
        // Also sets the thumb text color; call setThumbTextColor afterwards for a different text
        // color.
        thumbColor = color
        thumbTextColor = color
        thumbPaint.color = color
        thumbTextPaint.color = color
        invalidate()
    }

    fun setTextColor(color: Int) {
        textColor = color
        textPaint.color = color
        invalidate()
    }

    /**
     * Affects the min and max labels; onDraw recomputes the track position from the new label
     * height on the next frame.
     */
    fun setTextSize(size: Float) {
        textSize = size
        textPaint.textSize = size
        invalidate()
    }

    fun setThumbTextColor(color: Int) {
        thumbTextColor = color
        thumbTextPaint.color = color
        invalidate()
    }

    fun setThumbTextSize(size: Float) {
        thumbTextSize = size
        thumbTextPaint.textSize = size
        invalidate()
    }
}
