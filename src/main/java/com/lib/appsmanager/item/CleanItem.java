package com.lib.appsmanager.item;

import com.android.commonlib.recycler.RecyclerItem;
import com.lib.appsmanager.holder.AppDeeplyCleanItemHolder;

/**
 * A card of the advanced cleaning list: its type (1 app reset, 2 app uninstall, 3 similar
 * images, 4 large files, 5 app cleaning, 6 audio, 7 video), texts, found size and the result of
 * the last clean.
 */
public class CleanItem implements RecyclerItem {

    public int type;
    public String title;
    public String contentTitle;
    public String contentDesc;
    public String actionText;
    public int iconRes;
    public AppDeeplyCleanItemHolder.ItemListener listener;

    public boolean scanning;
    public long size;
    public boolean deleted;
    public int deleteCount;
    public long deleteSize;

    public CleanItem(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /** Lets go of scanners and listeners when the list closes. */
    public void release() {
        listener = null;
    }
}
