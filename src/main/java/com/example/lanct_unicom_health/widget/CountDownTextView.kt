/*
 * A text view that, while a countdown runs, is disabled and shows the seconds left plus a suffix,
 * then restores its earlier text and enables itself. startCountDownTimer saves the text, cancels
 * any earlier timer and starts a new one. The two colour setters choose the colours used while
 * counting and when idle.
 */
package com.example.lanct_unicom_health.widget

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 验证码倒计时按钮：计时中显示“剩余秒数 + 后缀”且不可点，结束后恢复原文字
 */
class CountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var timer: CountDownTimer? = null
    /**
     * Both colours start as the text colour at construction, so until a setter runs, starting and
     * finishing leave the colour unchanged.
     */
    private var startColor = currentTextColor
    private var stopColor = currentTextColor

    fun startCountDownTimer(millis: Int, interval: Int, suffix: String) {
        val idleText = text
        timer?.cancel()
        isEnabled = false
        setTextColor(startColor)
        timer = object : CountDownTimer(millis.toLong(), interval.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds by integer division; for example, 42750 ms left shows "42s"
                // followed by the suffix.
                text = "${millisUntilFinished / 1000}s$suffix"
            }

            override fun onFinish() {
                text = idleText
                isEnabled = true
                setTextColor(stopColor)
            }
        }.start()
    }

    fun setStartCountDownStateColor(color: String) {
        startColor = Color.parseColor(color)
        // Disabled means counting, so a colour set mid-count applies at once; otherwise it waits
        // for the next start.
        if (!isEnabled) setTextColor(startColor)
    }

    fun setStopCountDownColor(color: String) {
        stopColor = Color.parseColor(color)
        if (isEnabled) setTextColor(stopColor)
    }

    override fun onDetachedFromWindow() {
        // Cancelled on detach, so the timer no longer updates a view that has left the window.
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
