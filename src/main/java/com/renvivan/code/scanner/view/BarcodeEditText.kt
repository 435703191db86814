/*
 * An EditText that limits barcode input by its current codeFormat, looking up a regex, a length
 * cap, a hint and a keyboard type from format-keyed tables. Setting codeFormat rebuilds the input
 * filters and input type. A single TextWatcher, attached once in the constructor, truncates
 * over-long text and reports each change through onBarcodeChanged. isValidBarcode checks the whole
 * text against the same regex and length tables.
 */
package com.renvivan.code.scanner.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

/**
 * 可编辑的条形码格式输入框
 */
class BarcodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    // 正则映射
    private val formatRegexMap = mapOf(
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
    )

    // 最大长度映射
    private val formatMaxLengthMap = mapOf(
        "" to 12,
        "" to 7,
        "" to 17,
    )

    // 提示文字映射
    private val formatHintMap = mapOf(
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
        "" to "",
    )

    // 条码内容变化监听
    var onBarcodeChanged: ((String) -> Unit)? = null



    // 当前条码格式
    var codeFormat: String = ""
        set(value) {
            // The field is assigned before setupInputRestrictions runs, so the rebuilt filters
            // read the new format; the initial value does not pass through this setter, so the
            // constructor calls setupInputRestrictions itself.
            field = value
            setupInputRestrictions()
        }

    // 监听条码内容变化
    private val barcodeTextWatcher = object : TextWatcher {
        // Set just before the truncating replace; the next afterTextChanged call that sees it
        // clears it and returns without truncating or notifying.
        private var isManualChange = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (isManualChange) {
                isManualChange = false
                return
            }

            val text = s?.toString() ?: ""
            // Formats with no length entry are never truncated here.
            val maxLength = formatMaxLengthMap[codeFormat] ?: Int.MAX_VALUE

            // With a cap of 7, "ABCDEFGHI" (9 characters) is cut to "ABCDEFG".
            if (text.length > maxLength) {
                val truncated = text.substring(0, maxLength)
                isManualChange = true
                // The watcher is detached during the replace so editing the Editable does not
                // re-enter this method.
                removeTextChangedListener(this)
                s?.replace(0, s.length, truncated)
                addTextChangedListener(this)
            }

            // Runs after any truncation, so the callback receives the capped text.
            onBarcodeChanged?.invoke(s?.toString() ?: "")
        }
    }

    /**
     * This must stay below the barcodeTextWatcher declaration, because property initializers and
     * init blocks run in textual order and setupView attaches that watcher.
     */
    init {
        setupView()
    }

    private fun updateHint() {
        hint = formatHintMap[codeFormat] ?: ""
    }

    private fun setupInputRestrictions() {
        // The pattern is read once and captured by the filter, so a format change only takes
        // effect after this method runs again. The filter tests only the inserted chunk, not the
        // resulting text, and returns "" to drop the whole chunk when it fails.
        val pattern = formatRegexMap[codeFormat] ?: ""

        // 输入过滤器
        val filters = mutableListOf<InputFilter>()

        // 正则过滤器
        filters.add(InputFilter { source, _, _, _, _, _ ->
            // The pattern texts are blank in this build: a blank pattern restricts nothing.
            if (pattern.isEmpty() || source.toString().matches(pattern.toRegex())) null else ""
        })

        // 最大长度过滤器
        formatMaxLengthMap[codeFormat]?.let { maxLength ->
            filters.add(InputFilter.LengthFilter(maxLength))
        }

        // 设置输入类型
        inputType = when (codeFormat) {
            "", "", "" -> InputType.TYPE_CLASS_NUMBER
            else -> InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

        // This replaces the whole filter array, so any filters set earlier, such as an XML
        // maxLength, are discarded.
        setFilters(filters.toTypedArray())
    }

    private fun setupView() {
        // 配置输入限制
        setupInputRestrictions()

        // Added only here, so later format changes reuse the same watcher instead of stacking new
        // ones.
        addTextChangedListener(barcodeTextWatcher)
        imeOptions = EditorInfo.IME_ACTION_NEXT
        // Single-line mode keeps Enter from inserting a newline and lets the Next action move
        // focus on.
        isSingleLine = true
    }

    /**
     * 验证当前条码内容是否有效
     */
    fun isValidBarcode(): Boolean {
        val input = text?.toString() ?: ""
        // Empty text is invalid whatever the format.
        if (input.isEmpty()) return false

        val pattern = formatRegexMap[codeFormat] ?: ""
        val maxLength = formatMaxLengthMap[codeFormat] ?: Int.MAX_VALUE

        // matches needs the entire text to fit the pattern, unlike the input filter, which saw
        // each inserted chunk alone; a missing length entry means no limit.
        return input.matches(pattern.toRegex()) &&
                input.length <= maxLength
    }
}
