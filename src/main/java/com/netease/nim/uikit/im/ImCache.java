package com.netease.nim.uikit.im;

import android.content.Context;

/**
 * The application context and the signed-in IM account.
 */
public class ImCache {
    private static Context context;
    private static String account;

    public static void setContext(Context context) {
        ImCache.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        ImCache.account = account;
    }

    public static void clear() {
        account = null;
    }
}
