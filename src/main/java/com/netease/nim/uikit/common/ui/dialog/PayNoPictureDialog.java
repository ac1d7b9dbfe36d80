/*
 * An AlertDialog for a payment prompt, using a supplied or default layout at full screen width.
 * The cancel view only closes it; the ok view calls the optional goToPay callback and then closes.
 * setMoney fills in the price and switches which views are visible. It uses fields assigned in
 * onCreate, so it must be called after the dialog has been shown; before that, those fields are
 * null.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * 弹框
 */
public class PayNoPictureDialog extends AlertDialog {

    private TextView tv_au;
    private TextView tv_ac;
    private TextView tv_pay;
    private TextView tv_tip;
    private ImageView iv_imag;
    private PayOnclick mClick;
    private final int layoutResId;

    /**
     * The layout must contain views with ids tv_au, tv_ac, tv_pay, tv_tip, iv_imag, tv_cancel and
     * tv_ok, because onCreate looks up and uses each of them.
     */
    public PayNoPictureDialog(Context context,int layoutResId,int themeResId){
        super(context,themeResId);
        this.layoutResId = layoutResId;
    }

    public PayNoPictureDialog(Context context){
        this(context,R.layout.nim_pay_dialog_layout,R.style.easy_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        //**设置页面大小：开始**
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // The size attributes are applied to the window before the content is set; the views are
        // looked up only after setContentView, since findViewById searches that content.
        setContentView(layoutResId);

        tv_au=findViewById(R.id.tv_au);
        tv_ac=findViewById(R.id.tv_ac);
        tv_pay=findViewById(R.id.tv_pay);
        tv_tip=findViewById(R.id.tv_tip);
        iv_imag=findViewById(R.id.iv_imag);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClick!=null) mClick.goToPay();
                dismiss();
            }
        });
    }

    /**
     * 金额和是否有图片
     */
    @SuppressLint("SetTextI18n")
    public void setMoney(String money, int flag, int payType) {
        // A null or empty amount leaves the old price text in place; "12.5" is shown as "¥12.5".
        if(!TextUtils.isEmpty(money)) tv_pay.setText("¥" + money);
        // flag 0 shows both the tip and the image; any other value hides both.
        if (flag == 0) {
            tv_tip.setVisibility(View.VISIBLE);
            iv_imag.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
            iv_imag.setVisibility(View.GONE);
        }
        // payType 3 shows tv_au and hides tv_ac; any other value does the reverse, so each call
        // leaves exactly one of the two visible.
        if (payType == 3) {
            tv_au.setVisibility(View.VISIBLE);
            tv_ac.setVisibility(View.GONE);
        } else {
            tv_ac.setVisibility(View.VISIBLE);
            tv_au.setVisibility(View.GONE);
        }
    }

    public interface PayOnclick {
        void goToPay();
    }

    public void setOnClick(PayOnclick onClick) {
        mClick = onClick;
    }
}
