/*
 * Shows a chat card for an ElePreTextViewAttachment: patient name, a date, a drug count, a nested
 * list of up to three drugs and a detail button. bindContentView reads the bound message's
 * attachment into a field that the click listener reads later, so a tap uses whichever attachment
 * was bound last. The detail button launches a web activity in a separate app package, with the
 * attachment's URL and type as extras.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lib_network.util.NoFastClickUtils;
import com.example.lib_network.util.ToastUtil;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.adapter.ElePreTextAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.Medication;
import com.netease.nim.uikit.im.extension.ElePreTextViewAttachment;

import java.util.ArrayList;
import java.util.List;

public class ElePreTextViewHolder extends MsgViewHolderBase {

    private TextView tv_drug,tv_date,tv_title,tv_name,tv_detail;
    private RecyclerView recycler_view;
    private List<Medication> list = new ArrayList<>();
    private ElePreTextViewAttachment attachment;

    public ElePreTextViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.ele_pre_text_layout;
    }

    @Override
    public void inflateContentView() {
        tv_title=findViewById(R.id.tv_title);
        tv_drug=findViewById(R.id.tv_drug);
        tv_name=findViewById(R.id.tv_name);
        tv_date=findViewById(R.id.tv_date);
        tv_detail=findViewById(R.id.tv_detail);
        recycler_view=findViewById(R.id.recycler_view);
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void bindContentView() {
        attachment = (ElePreTextViewAttachment)message.getAttachment();
        // Type 5300 takes its date from getTime, and every other type uses getPresTime.
        if(attachment.getType()==5300){
            tv_date.setText(attachment.getTime());
        }else {
            tv_date.setText(attachment.getPresTime());
        }
        tv_name.setText(attachment.getPatientName());
        list=attachment.getDrugs();

        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped by the fast-click check before any launch or
                // toast.
                if(NoFastClickUtils.isFastClick())return;
                if(!TextUtils.isEmpty(attachment.getUrl())){
                    startAc(attachment.getUrl(),attachment.getType());
                }else {
                    ToastUtil.showCenterToast("未找到相关资源");
                }
            }
        });
        // With no drugs a recycled row drops the previous message's count and list.
        if(list==null||list.size()==0){
            tv_drug.setText(null);
            recycler_view.setAdapter(null);
            return;
        }
        // The count shown comes from the attachment's own num, not from the list size, while the
        // nested adapter shows at most three rows.
        tv_drug.setText("共"+attachment.getNum()+"种药物");
        list=attachment.getDrugs();
        // Nested scrolling is off so the inner list does not scroll on its own inside the chat
        // list. A new layout manager and a new adapter are set on every bind.
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ElePreTextAdapter adapter = new ElePreTextAdapter(recycler_view,R.layout.ele_pre_adapter_item_layout,list);
        recycler_view.setAdapter(adapter);
    }

    /**
     * Starts an activity by explicit component name in another package, so startActivity throws
     * ActivityNotFoundException if that app or activity is absent. The url and type go in as
     * extras.
     */
    private void startAc(String url,int type) {
        ComponentName cn = new ComponentName(
                "com.example.lanct_unicom_health",
                "com.example.lanct_unicom_health.ui.web.YZLocationCommonWebActivity");
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.putExtra("type",type);
        intent.setComponent(cn);
        context.startActivity(intent);
    }
}
