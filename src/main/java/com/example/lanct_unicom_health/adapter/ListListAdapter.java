/*
 * Fills a RecyclerView with hospital entries, each row showing a name and a circular logo, or one
 * placeholder row when the list is null or empty. getItemViewType and getItemCount handle the
 * empty case the same way, so exactly one row of the placeholder type is created. Data comes in
 * through setData, and the context cached in onCreateViewHolder is reused by the row binding.
 * Tapping a row opens a mini program link through ChannelIntentFactory: either the entry's stored
 * link or one fetched from the server by the entry's id.
 */
package com.example.lanct_unicom_health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory;
import com.example.lanct_unicom_health.util.IsInstallApp;
import com.example.lanct_unicom_health.widget.GlideCircleWithBorder;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.IdBean;
import com.example.lib_network.bean.list;
import com.example.lib_network.util.ToastUtil;

import java.util.List;

import rx.Subscriber;

public class ListListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<list> mList;
    private ListListViewHolder mHolder;

    /**
     * 404 is only a marker for the empty-state view type, and onCreateViewHolder checks for the
     * same value. When there is data, super returns the default type 0 for every row.
     */
    @Override
    public int getItemViewType(int position) {
        //无数据时显示空布局
        if (mList == null || mList.size() == 0) {
            return 404;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context cached here is what bind later uses for Glide, the WeChat check and the
        // intents; RecyclerView always creates a holder before binding it.
        mContext = parent.getContext();
        if (viewType == 404) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_kong, parent, false);
            return new KongData(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list, parent, false);
        return new ListListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind, so it is skipped.
        if (holder instanceof ListListViewHolder) {
            mHolder = (ListListViewHolder) holder;
            mHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row exists; for example, a list of
        // 3 gives 3 and null gives 1.
        int num = 1;
        if (mList == null || mList.size() == 0) {
            return num;
        }
        num = mList.size();
        return num;
    }

    class KongData extends RecyclerView.ViewHolder {
        public KongData(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter for the change to show; rows
     * read this list directly on each bind.
     */
    public void setData(List<list> list) {
        mList = list;
    }

    class ListListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImageView;
        private final TextView mTextView;
        private final View itemView;

        public ListListViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv);
            mTextView = itemView.findViewById(R.id.tv);
            this.itemView = itemView;
        }

        public void bind(final int position) {
            if (mList == null) {
                return;
            }
            final list listListBean = mList.get(position);

            mTextView.setText(listListBean.getHospitalName());
            // The logo is cropped to a circle with a 0.5f border in the given colour before it is
            // loaded into the row's image.
            Glide.with(mContext).load(listListBean.getLogoUrl()).transform(new GlideCircleWithBorder(0.5f, Color.parseColor("#0d000000"))).into(mImageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 needs WeChat installed and stops with a toast if it is not; if it is
                    // installed, it falls through to the server lookup below, because it is not
                    // type 1.
                    if (listListBean.getForwardType() == 0) {
                        //微信小程序
                        if (!IsInstallApp.Companion.isWeixinAvilible(mContext)) {
                            ToastUtil.showToast("请先安装微信程序");
                            return;
                        }
                    }
                    // Only type 1 opens the stored linkUrl directly; every other type, including
                    // 0, first asks the server for the link using the entry's id.
                    if (listListBean.getForwardType() == 1) {
                        ChannelIntentFactory.createMiniProgramIntent(mContext, listListBean.getLinkUrl(), listListBean.getForwardType(), listListBean.getForwardFlag());
                    }else {
                        Network.getInstance().getLinkUrl("https://api.health.example/patient-api/mini/linkUrl", new IdBean(listListBean.getId()))
                                .compose(RxSchedulersUtils.io_main())
                                .subscribe(new Subscriber<HttpResult<String>>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Network failures are printed and the user is told.
                                        e.printStackTrace();
                                        ToastUtil.showToast("网络连接失败，请检查网络");
                                    }

                                    @Override
                                    public void onNext(HttpResult<String> stringHttpResult) {
                                        // A code of 0 is treated as success, and the returned data
                                        // is used as the link along with the entry's forward type
                                        // and flag; any other code shows the server's message
                                        // instead.
                                        if (stringHttpResult.getCode()==0) {
                                            ChannelIntentFactory.createMiniProgramIntent(mContext, stringHttpResult.getData(), listListBean.getForwardType(), listListBean.getForwardFlag());
                                        }else {
                                            ToastUtil.showToast(stringHttpResult.getMsg());
                                        }
                                    }
                                });

                    }
                }
            });
        }
    }
}
