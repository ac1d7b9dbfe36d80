/*
 * Shows a prescription notice as one white rounded text bubble. The text is the describe string of
 * the message's P2PPreDetailTextViewAttachment, the item is flagged as a middle item, and no read
 * receipt is shown.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.os.Build;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.P2PPreDetailTextViewAttachment;

/**
 * 处方信息
 */

public class P2PPreTextShowViewHolder extends MsgViewHolderBase {
    private P2PPreDetailTextViewAttachment attachment;
    private TextView tv_content;


    public P2PPreTextShowViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.plain_pre_text_view_holder;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void inflateContentView() {
        tv_content = findViewById(R.id.tv_p2p_content);
        // Context.getDrawable needs API 21, as the RequiresApi annotation states; the background
        // is applied once at inflation and is shared by every message bound here.
        tv_content.setBackground(context.getDrawable(R.drawable.color_fff_r_8_shape_bg));
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
    }

    @Override
    public void bindContentView() {
        // Any attachment type other than P2PPreDetailTextViewAttachment makes this cast throw
        // ClassCastException.
        attachment = (P2PPreDetailTextViewAttachment) message.getAttachment();
        tv_content.setText(attachment.getDescribe());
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
