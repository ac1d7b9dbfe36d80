/*
 * Connects a web page's file input to the camera or the system picker. pickForWeb keeps the page's
 * callback, and for a camera request the target file and its content Uri, in static fields. The
 * result arrives later in the activity's onActivityResult under REQUEST_CODE_FILE_CHOOSER, where
 * these fields are read. cancelFilePathCallback answers and clears the callback.
 */
package com.example.lanct_unicom_health.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 选择照片：网页 input type=file 的回调、拍照的文件与 Uri
 */
public class PickPhotoUtil {
    public static final int REQUEST_CODE_FILE_CHOOSER = 605;
    public static ValueCallback<Uri[]> mFilePathCallback;
    public static Uri photoUri;
    public static File imagePath;

    /** 网页要求拍照时打开相机（结果不带数据，用 photoUri），否则打开系统的文件选择 */
    public static void pickForWeb(Activity activity, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        mFilePathCallback = callback;
        // The default intent comes from the page's accept types; it is replaced by a camera intent
        // when the page asks for capture.
        Intent intent = params.createIntent();
        if (params.isCaptureEnabled()) {
            // Named by the current time in milliseconds, so each shot gets a new file.
            imagePath = FileUtils.getDiskCacheDir(activity, System.currentTimeMillis() + ".jpg");
            // The authority is the package name plus ".fileProvider". It must match a FileProvider
            // declared for the app, or getUriForFile throws IllegalArgumentException.
            photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", imagePath);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    /** 取消选择：网页收到空结果，下次才能再选 */
    public static void cancelFilePathCallback() {
        if (mFilePathCallback != null) {
            // A null value tells the WebView that no file was chosen.
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }
}
