/*
 * Shows a questionnaire prompt card for an InvestigationAttachment: an image from the patient
 * image URL or a bundled icon, a subtitle line and a main line, each with a fixed fallback text.
 * The bottom margin depends on the message's remote extension. Tapping the card passes the
 * attachment's link URL to startAc, which opens it in any app that can view it.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib_network.util.DeviceUtil;
import com.example.lib_network.util.ToastUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.InvestigationAttachment;

public class InvestigationViewHolder extends MsgViewHolderBase {
    private TextView tvLeftcontent,tvSubTitle;
    private ImageView ivLeft;
    private InvestigationAttachment attachment ;
    private LinearLayout ll_root;

    public InvestigationViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.investingation_color_text_view_holder;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void inflateContentView() {
        tvLeftcontent = findViewById(R.id.tv_left_content);
        tvSubTitle = findViewById(R.id.tv_subTitle);
        ivLeft = findViewById(R.id.iv_left);
        ll_root = findViewById(R.id.ll_root);

    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    public void onItemClick() {
        super.onItemClick();

    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    public void bindContentView() {

        // The cast needs the message to carry an InvestigationAttachment; any other attachment
        // type throws ClassCastException.
        attachment = (InvestigationAttachment) message.getAttachment();
        // An empty URL sets the bundled icon, so a recycled view does not keep an earlier image.
        if(!TextUtils.isEmpty(attachment.getPatientUrlImg())){
            Glide.with(context).load(attachment.getPatientUrlImg()).into(ivLeft);
        }else {
            ivLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_wenjuan));
        }

        // The attachment's content goes to tvSubTitle, and its patient subtitle goes to
        // tvLeftcontent.
        if(!TextUtils.isEmpty(attachment.getContent())){
            tvSubTitle.setText(attachment.getContent());
        }else {
            tvSubTitle.setText("调查问卷标题调查…");
        }
        if(!TextUtils.isEmpty(attachment.getPatientSubTitle())){
            tvLeftcontent.setText(attachment.getPatientSubTitle());
        }else {
            tvLeftcontent.setText("请填写调查问卷");
        }

        // Prescription-session messages get a 100dp bottom margin, others none. The cast needs
        // ll_root's parent to be a FrameLayout.
        boolean prescription = message.getRemoteExtension() != null && "MY_PRESCRIPTION".equals(message.getRemoteExtension().get("IM_MESSAGE_TYPE"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_root.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, prescription ? DeviceUtil.dp2px(context,100) : 0);
        ll_root.setLayoutParams(layoutParams);
        // The listener reads the attachment field when tapped, so it uses the attachment bound
        // most recently to this holder.
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAc(attachment.getLinkUrl());
            }
        });
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. Without a URL, or with no app that can
     * handle it, a note is shown instead.
     */
    private void startAc(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showCenterToast("未找到相关资源");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showCenterToast("未找到相关资源");
        }
    }
}
