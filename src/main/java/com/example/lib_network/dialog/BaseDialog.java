/*
 * Base for dialogs shown over an Activity. The constructor removes the title bar, sets a plain
 * background and makes the dialog cancelable. onCreate then calls init, which inflates the
 * subclass layout, sizes the window and finally hands off to initCreateData. Subclasses supply the
 * layout through getLayoutRes and may override getWidthHeight to change the window size.
 */
package com.example.lib_network.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.example.lib_network.util.UIUtil;

import java.util.Objects;

public abstract class BaseDialog extends Dialog {

    /**
     * Root view inflated from getLayoutRes. It is null until onCreate runs init, so subclasses can
     * rely on it from initCreateData onward.
     */
    protected View mView;
    protected Activity mActivity;

    public BaseDialog(@NonNull Activity context) {
        this(context, android.R.style.Theme_Holo_Dialog);
    }

    public BaseDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(true);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    protected void init() {
        // The layout is inflated with a null parent, so layout params on its root element are not
        // applied. The window size set below governs instead.
        mView = LayoutInflater.from(mActivity).inflate(getLayoutRes(), null, false);
        setContentView(mView);
        // Removes the theme's decor padding around the content.
        Objects.requireNonNull(getWindow()).getDecorView().setPadding(0,0,0,0);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWidthHeight(attributes);
        getWindow().setAttributes(attributes);

        // Runs last, after mView is set and the window is sized.
        initCreateData();
    }

    protected abstract void initCreateData();

    protected WindowManager.LayoutParams getWidthHeight(WindowManager.LayoutParams attributes) {
        // The width is three quarters of the screen width, rounded down by integer division. For
        // example, a 1080-pixel screen gives 810.
        attributes.width = UIUtil.getScreenWidth(getContext()) * 3 / 4;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return attributes;
    }

    /**
     * 获取布局
     * @return 当前弹窗的布局id
     */
    @LayoutRes
    protected abstract int getLayoutRes();
}
