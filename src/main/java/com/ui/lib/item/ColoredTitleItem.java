/*
 * Title data plus a highlighted flag, false by default, which GdprTitleHolder uses to choose the
 * text color.
 */
package com.ui.lib.item;

import com.android.commonlib.recycler.RecyclerItem;

public final class ColoredTitleItem implements RecyclerItem {

    public String title;
    public boolean highlighted;

    public ColoredTitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
