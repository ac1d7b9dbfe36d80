/*
 * Shows a prescription card in a chat. The message's PreDetailViewAttachment supplies the
 * patient's name, sex, age and description, plus a list of Medication rows. inflateContentView
 * looks up the views once per holder. bindContentView runs for each message the holder displays:
 * it fills those views and builds a fresh PreDetailAdapter over the list. When the list has
 * entries, tapping the "all" view opens the host app's location web activity with the attachment's
 * patient URL.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lib_network.util.NoFastClickUtils;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.adapter.PreDetailAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.Medication;
import com.netease.nim.uikit.im.extension.PreDetailViewAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方信息viewholder
 */
public class P2PPreDetailInfoViewHolder extends MsgViewHolderBase {
    private TextView tv_detail;
    private RecyclerView recycler_view;
    private PreDetailViewAttachment attachment;
    /**
     * Replaced by the attachment's list on every bind, so it can become null.
     */
    private List<Medication> list = new ArrayList<>();
    private TextView tv_name, tv_sex, tv_age, tv_detail_content, tv_pre_detail_sum;

    public P2PPreDetailInfoViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.p2p_pre_text_layout;
    }

    private TextView tv_all;

    @Override
    public void inflateContentView() {
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_age = findViewById(R.id.tv_age);
        tv_detail_content = findViewById(R.id.tv_detail_content);
        tv_pre_detail_sum = findViewById(R.id.tv_pre_detail_sum);
        tv_all = findViewById(R.id.tv_all);
        recycler_view = findViewById(R.id.p2p_recycle);
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindContentView() {
        // The message must carry a PreDetailViewAttachment; any other attachment type makes this
        // cast throw ClassCastException.
        attachment = (PreDetailViewAttachment) message.getAttachment();
        tv_detail_content.setText(attachment.getPatientDesc());
        tv_name.setText(attachment.getPatientName());
        // The age gets a "岁" suffix, so an age of 30 shows as "30岁".
        tv_age.setText(attachment.getAge() + "岁");
        tv_sex.setText(attachment.getSex());
        list = attachment.getList();
        // When the list is null or empty, a recycled row drops the previous count and list.
        tv_pre_detail_sum.setText(null);
        recycler_view.setAdapter(null);
        if (list != null && list.size() != 0) {
            // Shows the medication count, e.g. a list of three entries gives "(共3种)".
            tv_pre_detail_sum.setText("(共" + list.size() + "种)");
            // With nested scrolling off, the inner list does not scroll separately from the chat
            // list around it.
            recycler_view.setNestedScrollingEnabled(false);
            recycler_view.setHasFixedSize(false);
            recycler_view.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // A new layout manager and adapter are made on every bind, so rows from the previous
            // message's list do not carry over.
            final PreDetailAdapter adapter = new PreDetailAdapter(recycler_view, R.layout.pre_adapter_item_layout, list);
            recycler_view.setAdapter(adapter);
            tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that isFastClick reports as too quick after the last one are dropped,
                    // so a double tap opens one screen.
                    if (NoFastClickUtils.isFastClick()) {
                        return;
                    }
                    startAc(attachment.getPatientUrl());
                }
            });
        }
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    /**
     * Starts the activity by explicit package and class name, with the URL in the "url" extra;
     * startActivity throws ActivityNotFoundException if that class is not present in the installed
     * app.
     */
    private void startAc(String url) {
        String packageName = "com.example.lanct_unicom_health";
        String activityName = "com.example.lanct_unicom_health.ui.web.YZLocationCommonWebActivity";
        ComponentName componentName = new ComponentName(packageName, activityName);
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setComponent(componentName);
        context.startActivity(intent);
    }
}
