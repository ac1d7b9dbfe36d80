/*
 * Wraps CountDownTimer so that a listener set after construction receives each tick and the
 * finish. With no listener the timer still runs but reports nothing.
 */
package com.example.lanct_unicom_health.util;

import android.os.CountDownTimer;

/**
 * 倒计时：每个间隔回调 startCount（剩余毫秒），结束时回调 finishCount
 */
public class TimerUtil extends CountDownTimer {

    /**
     * May be set or replaced at any time, even while counting; while it is null, events are
     * dropped.
     */
    private CountDownTimerListener listener;

    public TimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            // The first call comes right after start(), then about once per interval, with the
            // remaining milliseconds counting down from millisInFuture.
            listener.startCount(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.finishCount();
        }
    }

    public interface CountDownTimerListener {
        void startCount(long millsUtilFinished);

        void finishCount();
    }
}
