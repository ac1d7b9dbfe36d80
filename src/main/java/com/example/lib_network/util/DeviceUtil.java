package com.example.lib_network.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.example.lib_network.ui.BaseApplication;

/**
 * 设备信息：屏幕宽度、dp 换算、设备标识
 */
public class DeviceUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int deviceWidth(Context context) {
        return getWidth(context);
    }

    /**
     * The Android ID of this device, "" when the system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(BaseApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
