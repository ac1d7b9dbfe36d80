/*
 * A full-width action sheet anchored to the bottom, with tv_cancel, tv_add_black, tv_remove_black
 * and tv_detail views. The three action views share one callback that receives the clicked view,
 * so the caller tells them apart by view id. Every action, and cancel, closes the dialog.
 * setBlackName looks its views up in the dialog's content, so it only works after onCreate has set
 * the layout, that is after show().
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.example.lib_network.util.UIUtil;
import com.netease.nim.uikit.R;

import java.util.Objects;

/**
 * 三合一弹框
 */
public class ShowDetailDialog extends Dialog {

    private OnClick mOnClick;
    protected Context mActivity;

    public ShowDetailDialog(@NonNull Context context) {
        this(context, android.R.style.Theme_Holo_Dialog);
    }

    public ShowDetailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(true);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        setContentView(R.layout.show_detail_dialog);
        Objects.requireNonNull(getWindow()).getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(getWidthHeight(getWindow().getAttributes()));
        initView();
    }

    /**
     * true shows tv_remove_black and hides tv_add_black; false does the reverse, so exactly one of
     * the two is visible.
     */
    public void setBlackName(boolean isBlack) {
        if (isBlack) {
            findViewById(R.id.tv_add_black).setVisibility(View.GONE);
            findViewById(R.id.tv_remove_black).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_add_black).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_remove_black).setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Cancel closes the dialog without calling the callback.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_add_black).setOnClickListener(v -> {
            if (mOnClick != null)
                mOnClick.onClick(v);
            // The callback runs before dismiss, so it still sees the dialog showing and gets the
            // clicked view to read its id.
            dismiss();
        });
        findViewById(R.id.tv_remove_black).setOnClickListener(v -> {
            if (mOnClick != null)
                mOnClick.onClick(v);
            dismiss();
        });
        findViewById(R.id.tv_detail).setOnClickListener(v -> {
            if (mOnClick != null)
                mOnClick.onClick(v);
            dismiss();
        });
    }

    //获得窗口尺寸  子类可重写此方法来改变尺寸
    protected WindowManager.LayoutParams getWidthHeight(WindowManager.LayoutParams layoutParams) {
        // The width is the full screen width and the height wraps the content, so the sheet spans
        // the bottom edge.
        layoutParams.width = UIUtil.getScreenWidth(getContext());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    public interface OnClick{
        void onClick(View v);
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }
}
