package com.example.lanct_unicom_health.im;

import android.content.Context;

import com.example.lanct_unicom_health.ui.AlvovanApplication;

/**
 * Where the IM kits keep their files: the application's cache folder.
 */
public class NimSDKOptionConfig {
    public static String getAppCacheDir(Context context) {
        return ((AlvovanApplication) context.getApplicationContext()).getAppCacheDir(context);
    }
}
