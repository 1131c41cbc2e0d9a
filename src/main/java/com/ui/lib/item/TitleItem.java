/*
 * Title data shown by DashboardTitleHolder. It shares item type 2 with ColoredTitleItem.
 */
package com.ui.lib.item;

import com.android.commonlib.recycler.RecyclerItem;

public final class TitleItem implements RecyclerItem {

    public String title;

    @Override
    public int getItemType() {
        return 2;
    }
}
