/*
 * Base Activity that wraps every subclass screen in a shared layout with a toolbar row and a
 * content frame. onCreate installs that layout and forces portrait except on API 26. It also
 * applies a dark-font status bar, records itself as the static current activity, registers with
 * EventBus and the activity list, and requests the latest version, opening an update screen when
 * the response flags one. Subclasses call setContentView as usual, but their views land inside the
 * content frame. initToolBar fills the toolbar, and applySchedulers wraps a request so a progress
 * dialog shows while it runs.
 */
package com.example.lib_network.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.lib_network.R;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.UpdataBean;
import com.example.lib_network.rx.RxManager;
import com.example.lib_network.util.ActivityUtil;
import com.example.lib_network.util.ToastUtil;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : BaseActivity用于设置标题和基类的实现
 * </pre>
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private LinearLayout root;
    public TextView toolbar_title;
    public Toolbar mToolbar;
    private ImageView ivIconLeft;
    private ImageView ivIconRight;
    private TextView tvLeftMsg;
    private TextView tvRightMsg;
    private FrameLayout mContain;
    // 获取沉浸式对象
    public ImmersionBar mImmersionBar;
    public ProgressDialog progressDialog;
    /**
     * Static reference to the most recently created instance. Each onCreate overwrites it, and
     * onDestroy does not clear it.
     */
    public static AppCompatActivity activity;

    public RxManager rxManager;

    @Override
    @Subscribe
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is requested on every version except Build.VERSION_CODES.O (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must run before any subclass setContentView. The overrides below add views to mContain,
        // which initViews looks up.
        initViews();
        rxManager = new RxManager();
        setImmersionBarColor(true);
        activity = this;
        // EventBus registration needs at least one @Subscribe method, and baseEvent provides it.
        // onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        ActivityUtil.getInstance().addActivity(this);
        // The version check runs on each onCreate of every subclass.
        Network.getInstance().latestVersion()
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<UpdataBean>() {
                    @Override
                    public void success(HttpResult<UpdataBean> data) {
                        if (data != null) {
                            // A non-zero isUpdate value opens the update screen. requireNonNull
                            // throws if the response carries no data payload.
                            if (Objects.requireNonNull(data.getData()).isUpdate() != 0) {
                                ComponentName componentName = new ComponentName(
                                        "com.example.lanct_unicom_health",
                                        "com.example.lanct_unicom_health.ui.activity.UpdateDialogActivity");
                                Intent intent = new Intent();
                                // The payload is passed as JSON under the "up_dialog_data" extra,
                                // so the receiving activity must parse the same UpdataBean shape.
                                intent.putExtra("up_dialog_data", new Gson().toJson(data.getData()));
                                // The target is named explicitly by package and class, so that
                                // activity must be installed for startActivity to succeed.
                                intent.setComponent(componentName);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void setBgColor(){
        View view = findViewById(R.id.ll_ac_root);
        // Requires the current layout to contain a view with id ll_ac_root, whose background is
        // cleared.
        view.setBackground(null);
    }

    public static Activity getInstance() {
        return activity;
    }

    /**
     * 子类可以重写改变状态栏颜色
     */

    public void setImmersionBarColor(boolean isDark) {
        // A subclass passing false gets light status bar text; onCreate passes true.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(isDark);
        mImmersionBar.init();
    }


    /**
     * 初始化和toolbar相关的view
     */
    private void initViews() {
        // super is used so the base layout becomes the window content. This class's own
        // setContentView would route into mContain, which is still null at this point.
        super.setContentView(R.layout.activity_abstract_layout);
        mContain = findViewById(R.id.base_contain);
        root = findViewById(R.id.root);
        mToolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        ivIconLeft = findViewById(R.id.iv_icon_left);
        ivIconRight = findViewById(R.id.iv_icon_right);
        tvLeftMsg = findViewById(R.id.tv_msg_left);
        tvRightMsg = findViewById(R.id.tv_msg_right);
    }

    public void initToolBar(String title, Drawable iconLeft, String msgLeftName, Drawable iconRight, String msgRightName,
                               final View.OnClickListener OnClickLeft, final View.OnClickListener OnClickRight) {
        // Calling this makes the header visible even if isShowTitle(false) was called earlier.
        isShowTitle(true);

        toolbar_title.setText(title);
        ivIconLeft.setImageDrawable(iconLeft);
        ivIconRight.setImageDrawable(iconRight);
        tvLeftMsg.setText(msgLeftName);
        tvRightMsg.setText(msgRightName);
        // The wrapper lets callers pass a null listener, in which case a click does nothing.
        ivIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnClickLeft != null) {
                    OnClickLeft.onClick(view);
                }
            }
        });
        ivIconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnClickRight != null) {
                    OnClickRight.onClick(view);
                }
            }
        });
    }

    public void initClick(){

    }


    /**
     * 是否显示头部
     */
    public void isShowTitle(boolean isShow) {
        if (isShow) {
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        // Each call replaces the previous content of the frame instead of adding to it.
        mContain.removeAllViews();
        View.inflate(this, layoutResID, mContain);
    }

    @Override
    public void setContentView(View view) {
        mContain.removeAllViews();
        mContain.addView(view);

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContain.removeAllViews();
        mContain.addView(view, params);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(String info){

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.destroy(this,null);
        //解除注册事件
        EventBus.getDefault().unregister(this);
    }


    /**
     * Hides the dialog, and shows a toast only when the message is non-empty.
     */
    protected void onBaseFailure(String msg) {
        hideProgressDialog();
        // 统一错误提示
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * 带进度条的请求网络
     * 自行绑定生命周期  .compose(bindToLifecycle())
     */
    public <T> Observable.Transformer<T, T> applySchedulers(final String message) {
        final BaseActivity activity = this;
        // The request is bound to the activity lifecycle. The first subscribeOn puts upstream work
        // on an io thread, while the later subscribeOn(mainThread) makes doOnSubscribe run on the
        // main thread so the dialog can be shown. Results are observed on the main thread, and
        // doAfterTerminate hides the dialog after completion or error.
        return observable -> observable.compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    activity.showProgressDialog(message);
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        activity.hideProgressDialog();
                    }
                });
    }

    /**
     * 失败的回调
     *
     * @param message message
     */
    public void onFailure(String message) {
        hideProgressDialog();
        ToastUtil.showCenterToast(message);
    }

    public void showProgressDialog() {
        showProgressDialog("正在加载，请稍候...");
    }

    public void showProgressDialog(String message) {
        // One platform ProgressDialog is created lazily and reused; theme 0 leaves the theme to
        // the default.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, 0);
        }
        // Skips the call when the dialog is already visible or the activity is finishing. A second
        // call therefore does not replace the message of a visible dialog.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setCanceledOnTouchOutside(false);
            // An empty or null message falls back to the default loading text.
            progressDialog.setMessage(TextUtils.isEmpty(message) ? "正在加载，请稍后..." : message);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
