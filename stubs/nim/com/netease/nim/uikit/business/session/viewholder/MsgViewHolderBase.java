// Stand-in for the IM UI kit's MsgViewHolderBase (com.netease.nim.uikit.business.session.viewholder): shows one
// message in the session screen through the layout and binding of a subclass, which NimUIKit.registerMsgItemViewHolder
// ties to an attachment class. The row: middle items centred, received ones at the start on leftBackground(),
// sent ones at the end.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    private final BaseMultiItemFetchLoadAdapter adapter;
    private FrameLayout bubble;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract int getContentResId();

    public abstract void inflateContentView();

    public abstract void bindContentView();

    /** A notice across the list rather than a bubble of one side. */
    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean shouldDisplayReceipt() {
        return true;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** The background of a received message's bubble, 0 for none. */
    protected int leftBackground() {
        return 0;
    }

    public void onItemClick() {
    }

    protected <T extends View> T findViewById(int id) {
        return bubble.findViewById(id);
    }

    public BaseMultiItemFetchLoadAdapter getMsgAdapter() {
        return adapter;
    }

    /** Builds the row: the subclass's layout inside a bubble; a tap on it is onItemClick. */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        bubble = new FrameLayout(context);
        row.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(getContentResId(), bubble, true);
        bubble.setOnClickListener(v -> onItemClick());
        inflateContentView();
        return row;
    }

    public void bind(IMMessage message, boolean sent) {
        this.message = message;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        lp.gravity = isMiddleItem() ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START;
        bubble.setLayoutParams(lp);
        if (!sent && !isMiddleItem() && leftBackground() != 0) {
            bubble.setBackgroundResource(leftBackground());
        }
        bindContentView();
    }
}
