/*
 * Shows a countdown as mm:ss text. setDownTime stores the length and shows it at once.
 * startDownTimer then runs an Android CountDownTimer over that stored length, so setDownTime has
 * to come first. The timer refreshes the text each second, and at the end it shows 00:00 and calls
 * the listener. cancelDownTimer stops it.
 */
package com.renvivan.code.scanner.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A countdown shown as mm:ss that calls its listener when it reaches 0.
 */
class DownTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var downTime = 0L
    private var listener: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    fun setDownTime(millis: Long) {
        downTime = millis
        show(millis)
    }

    fun setDownTimerListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun startDownTimer() {
        // Any running timer is cancelled first, so two timers never write the same text.
        timer?.cancel()
        timer = object : CountDownTimer(downTime, 1000) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)

            override fun onFinish() {
                show(0)
                listener?.invoke()
            }
        }.start()
    }

    fun cancelDownTimer() {
        timer?.cancel()
        timer = null
    }

    private fun show(millis: Long) {
        // Seconds are rounded up. For example, 61500 ms becomes 62 s and shows 01:02, 999 ms shows
        // 00:01, and only 0 ms shows 00:00.
        val seconds = (millis + 999) / 1000
        text = String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
