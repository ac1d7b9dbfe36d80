/*
 * Shows a list of strings, one per row, putting each string into the update_des text of the
 * item_versuib_update row layout.
 */
package com.example.lanct_unicom_health.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;

import java.util.List;

public class VersionUpdateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public VersionUpdateAdapter(@LayoutRes int layoutResId, @Nullable  List<String> list) {
        super(R.layout.item_versuib_update,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // BaseQuickAdapter calls this once per row with that row's string.
        helper.setText(R.id.update_des,item);
    }
}
