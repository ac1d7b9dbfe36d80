package com.example.lib_network.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.example.lib_network.ui.BaseApplication;

import java.util.Stack;

/**
 * 已打开页面的记录与剪贴板
 */
public class ActivityUtil {

    private static final ActivityUtil instance = new ActivityUtil();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void copy(String content) {
        ClipboardManager cm = (ClipboardManager) BaseApplication.application.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, content));
    }
}
