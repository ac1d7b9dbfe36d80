// Stand-in for the IM UI kit's NimLog (com.netease.nim.uikit.common.util.log.sdk.wrapper): the kit's file log.
// Nothing here writes a log; init makes its folder.
package com.netease.nim.uikit.common.util.log.sdk.wrapper;

import java.io.File;

public class NimLog {
    public static void initDateNLog(Object logger, String logDir, String logFileName, int level, int maxLength,
                                    int keepDays, boolean debugOutput, Object callback) {
        new File(logDir).mkdirs();
    }
}
