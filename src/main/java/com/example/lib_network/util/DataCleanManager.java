package com.example.lib_network.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计（清理见 StringUtil.clearAllCache）
 */
public class DataCleanManager {

    /**
     * The size of the internal and external cache folders in megabytes: "0M" when empty, else with
     * two decimals, e.g. "1.50M".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        if (size == 0) {
            return "0M";
        }
        return String.format(Locale.US, "%.2fM", size / 1024f / 1024f);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
