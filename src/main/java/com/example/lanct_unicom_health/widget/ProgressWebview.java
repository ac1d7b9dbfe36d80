/*
 * WebView that enables JavaScript, draws a thin progress bar across its top and passes file inputs
 * to PickPhotoUtil. Its chrome client is set in the constructor, so setting another
 * WebChromeClient later would drop both the progress bar and the file handling.
 */
package com.example.lanct_unicom_health.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.example.lanct_unicom_health.util.PickPhotoUtil;

/**
 * H5 页面用的 WebView：开启 JavaScript，顶部显示加载进度，网页的 input type=file 交给 PickPhotoUtil
 */
public class ProgressWebview extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is a child view at 0,0, full width and 8 px high, placed with WebView's absolute
        // LayoutParams.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100, and shown again when a new load reports less.
                progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The view's context must be an Activity for this cast to succeed.
                PickPhotoUtil.pickForWeb((Activity) getContext(), callback, params);
                // Returning true means the callback is answered later, by the picker result or by
                // PickPhotoUtil.cancelFilePathCallback.
                return true;
            }
        });
    }
}
