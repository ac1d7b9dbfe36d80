package com.example.lib_network.util;

/**
 * 防止连续点击：间隔内的再次点击算作快速点击
 */
public class NoFastClickUtils {

    private static final int MIN_DELAY_TIME = 500;
    private static final int MIN_ONE_DELAY_TIME = 1000;
    private static long lastClickTime;
    private static long lastOneClickTime;

    /**
     * True when the previous accepted click was less than 500 ms ago; an accepted click restarts the
     * interval, a fast one does not.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The same with a one second interval, counted apart from isFastClick.
     */
    public static boolean isFastOneClick() {
        long now = System.currentTimeMillis();
        if (now - lastOneClickTime < MIN_ONE_DELAY_TIME) {
            return true;
        }
        lastOneClickTime = now;
        return false;
    }
}
