/*
 * A full-width sheet anchored to the bottom where the user picks one of three options and types
 * text; the submit view is enabled only when both are present. submitIndex holds the pick as a
 * string and is "-1" until one is made. The text watcher and setImgAndTv both recompute the submit
 * state from it and the field text, so the two inputs can come in either order. Submitting hides
 * the keyboard and passes level and text to the callback without closing the dialog. The delete
 * icon hides the keyboard and closes it.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.lib_network.util.ToastUtil;
import com.example.lib_network.util.UIUtil;
import com.netease.nim.uikit.R;

import java.util.Objects;

/**
 * 评价三合一弹框
 */
public class EvalDialog extends Dialog implements View.OnClickListener {

    private OnClick mOnClick;
    private LinearLayout llBottom;
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private LinearLayout llThr;

    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThr;

    /**
     * "-1" means no option picked yet; after a pick it is "3", "2" or "1".
     */
    private String submitIndex = "-1";
    private TextView submit;

    private ImageView ivOne;
    private ImageView ivTwo;
    private ImageView ivThr;

    private EditText etEva;
    protected Context mActivity;
    private TextView title; //标题

    public EvalDialog(@NonNull Context context) {
        this(context, android.R.style.Theme_Holo_Dialog);
    }

    public EvalDialog(@NonNull Context context, int themeResId) {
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
        setContentView(R.layout.alvovan_evaluation_layout);
        Objects.requireNonNull(getWindow()).getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(getWidthHeight(getWindow().getAttributes()));
        initView();
        // Must follow initView, because it attaches listeners to fields that initView assigns and
        // that are null before it.
        initOnClick();
    }

    //初始化
    private void initView() {
        llOne = findViewById(R.id.ll_one);
        llTwo = findViewById(R.id.ll_two);
        llThr = findViewById(R.id.ll_thr);
        tvOne = findViewById(R.id.tv_one);
        tvTwo = findViewById(R.id.tv_two);
        tvThr = findViewById(R.id.tv_thr);
        ivOne = findViewById(R.id.iv_one);
        ivTwo = findViewById(R.id.iv_two);
        ivThr = findViewById(R.id.iv_thr);
        submit = findViewById(R.id.tv_submit);
        title = findViewById(R.id.tv_eva_title);
        etEva = findViewById(R.id.et_eva);
        etEva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text disables submit again even after an option is picked.
                setSubmit(!"-1".equals(submitIndex) && !TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initOnClick() {
        findViewById(R.id.iv_eva_delete).setOnClickListener(this);
        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThr.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    //获得窗口尺寸  子类可重写此方法来改变尺寸
    protected WindowManager.LayoutParams getWidthHeight(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = UIUtil.getScreenWidth(getContext());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_eva_delete) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before dismissing so it does not stay open once the window is
            // gone.
            imm.hideSoftInputFromWindow(etEva.getWindowToken(), 0);
            dismiss();
        } else if (id == R.id.ll_one) {
            // The options map in reverse order: ll_one gives level 3, ll_two gives 2, ll_thr gives
            // 1.
            setImgAndTv(3);
        } else if (id == R.id.ll_two) {
            setImgAndTv(2);
        } else if (id == R.id.ll_thr) {
            setImgAndTv(1);
        } else if (id == R.id.tv_submit) {
            // The button's first enabled state comes from the layout, not from setSubmit, so a
            // click can arrive before any input; the empty-text check covers that case.
            if (TextUtils.isEmpty(etEva.getText())) {
                ToastUtil.showCenterToast("请输入评价内容");
            } else {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etEva.getWindowToken(), 0);
                // The dialog is not dismissed here, so closing it after a submit is left to the
                // callback or its caller.
                if (mOnClick != null)
                    mOnClick.onClick(submitIndex, etEva.getText().toString());
            }
        }
    }

    /**
     * Sets submitIndex, resets all three labels to the default colour, then highlights one; for
     * example type 2 stores "2" and highlights tvTwo. Only text colours change, the image views
     * are not touched.
     */
    private void setImgAndTv(int type) {
        submitIndex = type + "";
        tvOne.setTextColor(Color.parseColor("#b3b3b3"));
        tvTwo.setTextColor(Color.parseColor("#b3b3b3"));
        tvThr.setTextColor(Color.parseColor("#b3b3b3"));
        (type == 3 ? tvOne : type == 2 ? tvTwo : tvThr).setTextColor(Color.parseColor("#0a95ff"));
        setSubmit(!"-1".equals(submitIndex) && !TextUtils.isEmpty(etEva.getText()));
    }

    /**
     * Enabled state, selected state and background always change together, so the button looks
     * clickable exactly when it is.
     */
    private void setSubmit(boolean flag) {
        submit.setEnabled(flag);
        submit.setSelected(flag);
        if (flag) {
            submit.setBackground(getContext().getResources().getDrawable(R.drawable.color_0b90ff_color_00d7ff_top_bottom_r24_bg));
        } else {
            submit.setBackground(getContext().getResources().getDrawable(R.drawable.color_b3b3b3_r24_bg));
        }
    }

    public interface OnClick {
        void onClick(String level, String content);
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }
}
