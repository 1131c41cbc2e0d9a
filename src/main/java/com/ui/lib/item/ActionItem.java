/*
 * Data for a tappable row: ActionItemHolder shows the title and passes position to
 * ItemClickListener. Reports item type 6.
 */
package com.ui.lib.item;

import com.android.commonlib.recycler.RecyclerItem;

public final class ActionItem implements RecyclerItem {

    public String title;

    public String description;

    public ItemClickListener listener;

    public int position;

    @Override
    public int getItemType() {
        return 6;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
