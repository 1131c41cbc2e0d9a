package com.android.commonlib.recycler;

/**
 * An entry of a CommonRecyclerView; its type picks the view holder.
 */
public interface RecyclerItem {
    int getItemType();
}
