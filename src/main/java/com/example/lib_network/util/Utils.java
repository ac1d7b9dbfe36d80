package com.example.lib_network.util;

import android.content.Context;

public class Utils {

    /**
     * 状态栏高度（像素），系统未给出时为 0
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
