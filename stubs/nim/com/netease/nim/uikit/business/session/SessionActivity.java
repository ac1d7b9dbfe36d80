// Stand-in for the IM UI kit's session (chat) screen, which NimUIKit.startP2PSession/startP2PPreSession open: lists
// one session's messages, oldest first, each custom message through the MsgViewHolderBase subclass registered for
// its attachment class, other messages as their text. While it is shown, the session counts no unread messages.
package com.netease.nim.uikit.business.session;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its view in code, with the peer's display name as a title over the message list. It has
 * no input bar, so unlike the kit's chat screen it cannot send. It reloads on every stored-message
 * change from onCreate to onDestroy.
 */
public class SessionActivity extends FragmentActivity {
    public static final String EXTRA_ACCOUNT = "account";

    private String account;
    private RecyclerView list;
    private MsgAdapter adapter;
    private final Runnable reload = this::reload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setText(UserInfoHelper.getUserDisplayName(account));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(pad, pad, pad, pad);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(list);
        list.setAdapter(adapter);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        ImServer.listenToMessages(reload, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImServer.openSession(account);
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImServer.closeSession(account);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImServer.listenToMessages(reload, false);
    }

    /**
     * Rebuilds the whole list from ImServer and jumps to the newest message on each change, where
     * the kit's screen loads older history page by page.
     */
    private void reload() {
        adapter.getData().clear();
        adapter.getData().addAll(ImServer.messages(account));
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) list.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** View type 0 is a text row; type n > 0 the n-th holder class met. */
    private static class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {
        private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

        MsgAdapter(RecyclerView recyclerView) {
            super(recyclerView, new ArrayList<IMMessage>());
        }

        @Override
        public int getItemViewType(int position) {
            IMMessage message = getData().get(position);
            Class<? extends MsgViewHolderBase> type = message.getAttachment() == null ? null
                    : NimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
            if (type == null) return 0;
            if (!types.contains(type)) types.add(type);
            return types.indexOf(type) + 1;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                TextView text = new TextView(parent.getContext());
                int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                return new BaseViewHolder(text);
            }
            MsgViewHolderBase holder;
            try {
                holder = types.get(viewType - 1).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            BaseViewHolder row = new BaseViewHolder(holder.createView(parent));
            row.itemView.setTag(holder);
            return row;
        }

        @Override
        protected void convert(BaseViewHolder row, IMMessage message, int position, boolean isScrolling) {
            boolean sent = message.getFromAccount() != null && message.getFromAccount().equals(ImServer.getAccount());
            if (row.itemView.getTag() instanceof MsgViewHolderBase) {
                ((MsgViewHolderBase) row.itemView.getTag()).bind(message, sent);
            } else {
                TextView text = (TextView) row.itemView;
                text.setText(message.getContent());
                text.setGravity(sent ? android.view.Gravity.END : android.view.Gravity.START);
            }
        }
    }
}
