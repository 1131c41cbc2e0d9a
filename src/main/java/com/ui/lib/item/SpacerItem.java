/*
 * Data-free item whose only role is reporting item type 5.
 */
package com.ui.lib.item;

import com.android.commonlib.recycler.RecyclerItem;

public final class SpacerItem implements RecyclerItem {
    @Override
    public int getItemType() {
        return 5;
    }
}
