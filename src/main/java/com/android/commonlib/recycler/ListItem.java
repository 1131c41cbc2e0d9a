package com.android.commonlib.recycler;

/**
 * A row of a CommonRecyclerView list screen.
 */
public interface ListItem extends RecyclerItem {
}
