package com.example.lanct_unicom_health.util;

import android.app.Activity;

/**
 * The app's name for com.example.lib_network.util.PermissionUtils.
 */
public class PermissionUtils {

    /**
     * True when all are granted, else requests the missing ones and gives false.
     */
    public static boolean checkAndApplyfPermissionActivity(Activity activity, String[] permissions, int requestCode) {
        return com.example.lib_network.util.PermissionUtils.checkAndApplyfPermissionActivity(activity, permissions, requestCode);
    }
}
