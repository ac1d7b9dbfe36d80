/*
 * Shows a result message whose text is the attachment's description followed by its info string,
 * with the info part coloured. The colour comes from the attachment when it is a 7-character
 * value, otherwise a default green. Tapping the root layout opens the host app's immersive web
 * activity with the attachment's link URL. The root's bottom margin depends on whether the message
 * has a remote extension.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib_network.util.DeviceUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.PlainColorTextViewResultAttachment;

/***
 * 定制：描述文字后接彩色信息文字的回调消息
 *
 */

public class PlainColorTextViewResultHolder extends MsgViewHolderBase {

    private PlainColorTextViewResultAttachment attachment;
    private TextView tv_content;
    private LinearLayout llRoot;

    public PlainColorTextViewResultHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.plain_color_text_view_holder;
    }

    @Override
    public void inflateContentView() {
        tv_content = findViewById(R.id.tv_p2p_content);
        llRoot = findViewById(R.id.ll_root);
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
    }

    @Override
    public void bindContentView() {
        attachment = (PlainColorTextViewResultAttachment) message.getAttachment();
        // Description and info are joined so one SpannableString can hold both parts.
        String org = attachment.getDescribe() + attachment.getInfo();
        tv_content.setText(attachment.getDescribe());

        SpannableString spannableString = new SpannableString(org);
        String color = "#0a9a55";
        // Only values exactly 7 characters long, such as "#ff8800", replace the default; "#f80" or
        // "#ff8800ff" keep "#0a9a55". Such a value must still parse, since Color.parseColor throws
        // IllegalArgumentException otherwise.
        if (!TextUtils.isEmpty(attachment.getInfoColor()) && attachment.getInfoColor().length() == 7) {
            color = attachment.getInfoColor();
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        // The span starts where the description ends: with description "结果：" (3 chars) and info
        // "正常" (2 chars), characters 3 to 5 take the colour. Because the span is
        // EXCLUSIVE_EXCLUSIVE, text inserted at either edge would not join it.
        spannableString.setSpan(colorSpan, attachment.getDescribe().length(), org.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_content.setText(spannableString);
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the attachment field when tapped, so it uses the link of
                // whichever message was bound last.
                startAc(attachment.getLinkUrl());
            }
        });
        // The cast requires llRoot's parent to be a FrameLayout. A message with a remote extension
        // gets a 100dp bottom margin, others none, so a reused view does not keep it.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) llRoot.getLayoutParams();
        if (message.getRemoteExtension() != null) {
            lp.setMargins(0, 0, 0, DeviceUtil.dp2px(llRoot.getContext(), 100));
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        llRoot.setLayoutParams(lp);
    }

    /**
     * Opens the app's immersive web screen by explicit component, passing the URL and the
     * "sp_title_color" extra.
     */
    private void startAc(String url) {
        String packageName = "com.example.lanct_unicom_health";
        String activityName = "com.example.lanct_unicom_health.ui.web.ImmersionWebViewActivity";
        ComponentName componentName = new ComponentName(packageName, activityName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("url", url);
        intent.putExtra("sp_title_color", "TO_SYNC");
        context.startActivity(intent);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
