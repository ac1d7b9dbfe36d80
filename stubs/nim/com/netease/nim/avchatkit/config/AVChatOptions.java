// Stand-in for the call kit's AVChatOptions (com.netease.nim.avchatkit.config): the app's settings for the call screens.
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public class AVChatOptions {
    /** The screen a call's notification returns to. */
    public Class<? extends Activity> entranceActivity;
    public int notificationIconRes;

    /** Run when a call screen finds the user signed out. */
    public void logout(Context context) {
    }
}
