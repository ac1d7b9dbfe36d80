/*
 * Shows a plain text message. inflateContentView looks up the single text view once per holder,
 * and bindContentView puts the describe string of the PlainTextViewAttachment into it. The item is
 * flagged as a middle item and shows no read receipt.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.PlainTextViewAttachment;

public class PlainTextViewHolder extends MsgViewHolderBase {

    private PlainTextViewAttachment attachment;
    private TextView tv_content;

    public PlainTextViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.plain_text_view_holder;
    }

    @Override
    public void inflateContentView() {
        tv_content = findViewById(R.id.tv_p2p_content);
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
    }

    @Override
    public void bindContentView() {
        // Any attachment type other than PlainTextViewAttachment makes this cast throw
        // ClassCastException.
        attachment = (PlainTextViewAttachment) message.getAttachment();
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
