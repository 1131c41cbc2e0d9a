/*
 * Data for a row whose holder shows the title and calls onClear on tap. Reports item type 4.
 */
package com.ui.lib.item;

import com.android.commonlib.recycler.RecyclerItem;

public final class ClearItem implements RecyclerItem {
    public String title;
    public ClearListener listener;

    @Override
    public int getItemType() {
        return 4;
    }

    public interface ClearListener {
        void onClear();
    }
}
