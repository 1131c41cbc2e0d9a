package com.sellelia.aar.applock.data.model;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableItem;
import com.sellelia.aar.applock.widget.adapter.item.AppItemHolder;

/**
 * An installed app in the app lock lists.
 */
public class AppInfo implements ExpandableChild, ExpandableItem {
    public String packageName;
    public String label;
    public boolean locked;
    /** Intro screen: ticked to be locked. */
    public boolean checked;
    public int status;
    public AppItemHolder.AppToggleListener toggleListener;

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && packageName != null && packageName.equals(((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
