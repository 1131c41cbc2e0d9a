package com.sellelia.aar.applock.widget.intro.item;

import com.android.commonlib.recycler.RecyclerItem;
import com.sellelia.aar.applock.data.model.AppInfo;
import com.sellelia.aar.applock.widget.intro.holder.IntroItemViewHolder;

/**
 * An entry of the intro list: an app (type 2) or an empty filler (type 3).
 */
public class IntroListItem implements RecyclerItem {
    public AppInfo appInfo;
    public IntroItemViewHolder.OnItemActionListener listener;
    public int type;

    @Override
    public int getItemType() {
        return type;
    }
}
