/*
 * Renders each Medication as a row holding its drug name, with the spec appended when one is set,
 * and its drug-number text. When the list holds more than three items the adapter reports three,
 * so only the first three rows appear.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.im.Medication;

import java.util.List;

public class ElePreTextAdapter extends BaseQuickAdapter<Medication, BaseViewHolder> {

    private TextView drugName,drugNum;

    public ElePreTextAdapter(RecyclerView recyclerView, int itemLayoutId, List<Medication> data) {
        super(recyclerView, itemLayoutId, data);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, Medication item, int position, boolean isScrolling) {
        drugName=holder.getView(R.id.tv_drug_name);
        drugNum=holder.getView(R.id.tv_delete);
        if(TextUtils.isEmpty(item.getSpec())){
            drugName.setText(item.getDrugName());
        }else {
            // Name and spec join with no separator, so "A" and "10mg" show as "A10mg".
            drugName.setText(item.getDrugName()+item.getSpec());
        }
        drugNum.setText(item.getDrugNum());
    }

    @Override
    public int getItemCount() {
        // Example: five drugs give a count of 3, while two drugs fall through to the base count.
        if(getData().size()>3){
            return 3;
        }
        return super.getItemCount();
    }
}
