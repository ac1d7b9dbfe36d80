package com.example.lanct_unicom_health.im;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.NimLog;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

/**
 * The call kit's log, beside the IM kit's in its log folder. Runs after NimUIKit.init.
 */
public class LogHelper {
    public static void init() {
        NimLog.initDateNLog(null, StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG), "avchat", 0, 0, 0, true, null);
    }
}
