// Stand-in for the IM UI kit's BaseMultiItemFetchLoadAdapter (com.netease.nim.uikit.common.ui.recyclerview.adapter):
// the adapter of a list whose rows differ by type, such as a session's messages.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, 0, data);
    }

    /** Takes the item's row out of the list; this list shows no time lines, so there is none to move. */
    public void deleteItem(T item, boolean isRelocateTime) {
        int index = getData().indexOf(item);
        if (index >= 0) {
            getData().remove(index);
            notifyItemRemoved(index);
        }
    }
}
