package com.example.lib_network.util;

import android.content.Context;

import java.io.File;

public class StringUtil {

    /**
     * 清除缓存：deletes what the internal and external cache folders hold; the folders stay.
     */
    public static void clearAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    private static void deleteContent(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContent(child);
            child.delete();
        }
    }
}
