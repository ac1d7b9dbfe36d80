// Stand-in for the IM SDK's NIMUtil (com.netease.nimlib.sdk.util): process helpers.
package com.netease.nimlib.sdk.util;

import android.app.Application;
import android.content.Context;

public class NIMUtil {
    /** True in the process named after the package (not in a ":remote"-like side process). */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
