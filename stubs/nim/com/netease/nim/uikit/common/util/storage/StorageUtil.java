// Stand-in for the IM UI kit's StorageUtil (com.netease.nim.uikit.common.util.storage): the kit's folders,
// under the UIKitOptions.appCacheDir that NimUIKit.init hands on.
package com.netease.nim.uikit.common.util.storage;

import java.io.File;

public class StorageUtil {
    private static String root;

    public static void init(String appCacheDir) {
        root = appCacheDir;
    }

    /** The folder of that kind of file, made if missing, with a trailing "/". */
    public static String getDirectoryByDirType(StorageType type) {
        File dir = new File(root, type.folder);
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
