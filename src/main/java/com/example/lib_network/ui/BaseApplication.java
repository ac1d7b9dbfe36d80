package com.example.lib_network.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.takwolf.android.foreback.Foreback;

/**
 * 应用基类：全局 application、屏幕尺寸，以及前后台切换回调
 */
public abstract class BaseApplication extends MultiDexApplication implements Foreback.Listener {

    public static BaseApplication application;
    public DisplayMetrics mDesplay;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mDesplay = getResources().getDisplayMetrics();
        Foreback.registerListener(this);
    }

    @Override
    public abstract void onApplicationEnterForeground(Activity activity);

    @Override
    public abstract void onApplicationEnterBackground(Activity activity);
}
