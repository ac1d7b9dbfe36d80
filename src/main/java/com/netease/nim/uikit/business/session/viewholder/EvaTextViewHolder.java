/*
 * Shows an evaluation prompt card from an EvaluationNewAttachment: an image from its URL or a
 * bundled icon, a content line and a subtitle, each falling back to fixed default text and colours
 * when empty. The card's bottom margin depends on the message's remote extension. bindContentView
 * also copies the info type and comment id into fields that the card's click listener reads.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib_network.util.DeviceUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.EvaluationNewAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

public class EvaTextViewHolder extends MsgViewHolderBase {
    private TextView tvLeftcontent, tvRightcontent;
    private ImageView ivLeft;
    private EvaluationNewAttachment attachment ;
    private LinearLayout ll_root;
    private String commentId;// 评论ID
    private String infoType;// 信息类型

    public EvaTextViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.evalua_color_text_view_holder;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void inflateContentView() {
        tvLeftcontent = findViewById(R.id.tv_left_content);
        tvRightcontent = findViewById(R.id.tv_right_content);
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

        attachment = (EvaluationNewAttachment) message.getAttachment();
        // Glide loads into ivLeft with the holder's context. An empty URL sets the bundled icon
        // instead, which replaces any image a recycled view still holds.
        if(!TextUtils.isEmpty(attachment.getUrlImg())){
            Glide.with(context).load(attachment.getUrlImg()).into(ivLeft);
        }else {
            ivLeft.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_eva));
        }

        // Empty content and an empty subtitle fall back to fixed prompt texts, so neither text
        // view is left empty.
        if(!TextUtils.isEmpty(attachment.getContent())){
            tvLeftcontent.setText(attachment.getContent());
        }else {
            tvLeftcontent.setText("服务结束，请对本次服务进行评价");
        }
        if(!TextUtils.isEmpty(attachment.getSubTitle())){
            tvRightcontent.setText(attachment.getSubTitle());
        }else {
            tvRightcontent.setText("立即评价");
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so colour
        // fields must use a form such as "#RRGGBB" or "#AARRGGBB".
        if(!TextUtils.isEmpty(attachment.getContentColor())){
            tvLeftcontent.setTextColor(Color.parseColor(attachment.getContentColor()));
        }else {
            tvLeftcontent.setTextColor(Color.parseColor("#242424"));
        }
        if(!TextUtils.isEmpty(attachment.getSubTitleColor())){
            tvRightcontent.setTextColor(Color.parseColor(attachment.getSubTitleColor()));
        }else {
            tvRightcontent.setTextColor(Color.parseColor("#0A95FF"));
        }
        // These are kept in fields so the click listener, which runs later, sees the values of the
        // message bound last.
        infoType =attachment.getInfoType();
        commentId = attachment.getCommentId();

        // Prescription-session messages get a 100dp bottom margin, others none. The cast needs
        // ll_root's parent to be a FrameLayout.
        boolean prescription = message.getRemoteExtension() != null && "MY_PRESCRIPTION".equals(message.getRemoteExtension().get("IM_MESSAGE_TYPE"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_root.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, prescription ? DeviceUtil.dp2px(context,100) : 0);
        ll_root.setLayoutParams(layoutParams);
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no action is taken for either info type
                if(!"2".equals(infoType)){
                    "3".equals(infoType);
                }
            }
        });

    }


    /**
     * Removes this message from local chat history through the IM message service, then deletes it
     * from the adapter and refreshes the whole list.
     */
    private void changMsg(){
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        getMsgAdapter().deleteItem(message, false);
        getMsgAdapter().notifyDataSetChanged();
    }
}
