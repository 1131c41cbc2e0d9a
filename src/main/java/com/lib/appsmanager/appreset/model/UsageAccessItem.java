package com.lib.appsmanager.appreset.model;

import com.android.commonlib.recycler.ListItem;
import com.lib.appsmanager.appreset.holder.HeaderViewHolder;

/**
 * The list header that asks for usage access (needed to sort by size).
 */
public class UsageAccessItem implements ListItem {

    public HeaderViewHolder.UsageAccessListener callback;

    @Override
    public int getItemType() {
        return 0;
    }
}
