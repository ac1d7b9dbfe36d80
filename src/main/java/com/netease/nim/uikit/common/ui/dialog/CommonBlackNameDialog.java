/*
 * Shows a centred dialog without a title, as wide as the screen minus 80dp, with one submit view
 * that passes its click to an optional callback and then closes. Window features are set in the
 * constructor, since requestWindowFeature must run before content is set. Gravity, layout and size
 * are applied in onCreate, after the window exists.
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

import com.example.lib_network.util.DeviceUtil;
import com.example.lib_network.util.UIUtil;
import com.netease.nim.uikit.R;

import java.util.Objects;

/**
 * 顶级公共Dialog
 */
public class CommonBlackNameDialog extends Dialog {

    private OnClick mOnClick;
    protected Context mActivity;

    public CommonBlackNameDialog(@NonNull Context context) {
        this(context, android.R.style.Theme_Holo_Dialog);
    }

    public CommonBlackNameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no colour is transparent, so only the layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(true);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.common_dialog);
        Objects.requireNonNull(getWindow()).getDecorView().setPadding(0, 0, 0, 0);
        // The adjusted attributes must be written back with setAttributes for the new width and
        // height to take effect.
        getWindow().setAttributes(getWidthHeight(getWindow().getAttributes()));
        initView();
    }

    //初始化
    private void initView() {
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (mOnClick != null) {
                mOnClick.onClick(v);
            }
            // Dismiss runs whether or not a callback was set, so tapping submit always closes the
            // dialog.
            dismiss();
        });
        setCanceledOnTouchOutside(true);
    }

    //获得窗口尺寸  子类可重写此方法来改变尺寸
    protected WindowManager.LayoutParams getWidthHeight(WindowManager.LayoutParams layoutParams) {
        // If dp2px returns 240 for 80dp on a device with a 1080-pixel-wide screen, the dialog is
        // 1080 - 240 = 840 pixels wide.
        layoutParams.width = UIUtil.getScreenWidth(getContext()) - DeviceUtil.dp2px(mActivity, 80);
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
