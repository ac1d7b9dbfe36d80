package com.example.lanct_unicom_health.im;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Where the IM kits keep their files.
 */
public class NimSDKOptionConfig {
    /**
     * The app's external cache folder, or, when there is none, a folder named after the package
     * on the external storage.
     */
    public static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                storageRootPath = dir.getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(storageRootPath)) {
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        return storageRootPath;
    }
}
