/*
 * Renders each Medication as a detail row: its name, a quantity prefixed with "x", the spec behind
 * a fixed label, and an image loaded by Glide from the item's URL. When the data holds more than
 * two items the reported count is capped at two.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.im.Medication;
import com.shehuan.niv.NiceImageView;

import java.util.List;

public class PreDetailAdapter extends BaseQuickAdapter<Medication, BaseViewHolder> {

    private TextView tv_msg, tv_gg,tv_num;
    private NiceImageView iv_head;

    public PreDetailAdapter(RecyclerView recyclerView, int itemLayoutId, List<Medication> data) {
        super(recyclerView, itemLayoutId, data);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, Medication item, int position, boolean isScrolling) {
        tv_msg = holder.getView(R.id.tv_msg);
        tv_gg = holder.getView(R.id.tv_gg);
        tv_num = holder.getView(R.id.tv_num);
        iv_head = holder.getView(R.id.iv_head);
        tv_msg.setText(item.getName());
        // A quantity of 2 shows as "x2".
        tv_num.setText("x"+item.getNum());
        tv_gg.setText("规格："+item.getSpec());
        // Glide is called only for a non-empty URL, and it uses the image view's own context.
        if(!TextUtils.isEmpty(item.getUrl())){
            Glide.with(iv_head.getContext()).load(item.getUrl()).into(iv_head);
        }
    }

    @Override
    public int getItemCount() {
        // Example: four items report 2, while one item falls through to the base count.
        if(getData().size()>2){
            return 2;
        }
        return super.getItemCount();
    }
}
