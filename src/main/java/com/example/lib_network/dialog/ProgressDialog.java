/*
 * Wraps a plain Dialog that shows a determinate progress bar with a percent label. Callers
 * construct it and call builder once to inflate the layout and create the dialog. After that they
 * use showDialog, setProgress and dismissDialog. Those three dereference fields that builder sets,
 * so calling them first throws NullPointerException. The dialog cannot be cancelled by back or by
 * an outside touch, so the caller must dismiss it.
 */
package com.example.lib_network.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib_network.R;

public class ProgressDialog {

    private Context mContext;
    private Display display;
    private Dialog dialog;

    private LinearLayout lLayout_bg;
    private TextView tv_progress;
    private ProgressBar pb;

    private View view;

    public ProgressDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so that builder can size the background from its width.
        display = windowManager.getDefaultDisplay();
    }

    public ProgressDialog builder() {
        // 获取Dialog布局
        view = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = view.findViewById(R.id.ll_bank_bg);
        tv_progress = view.findViewById(R.id.tv_progress);
        pb = view.findViewById(R.id.progressBar);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.65), FrameLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return this;
    }


    /**
     * 设置进度条进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        pb.setProgress(progress);
        // The label shows the same integer with a percent sign; for example, 42 becomes "42%".
        tv_progress.setText(progress + "%");
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

}
