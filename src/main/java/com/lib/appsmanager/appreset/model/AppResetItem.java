package com.lib.appsmanager.appreset.model;

import com.android.commonlib.recycler.ListItem;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.lib.appsmanager.appreset.holder.AppViewHolder;

/**
 * A row of the app reset list.
 */
public class AppResetItem implements ListItem, ExpandableChild {

    public String packageName;
    public String label;
    public long size;
    public long usage;
    public AppViewHolder.AppClickListener clickListener;

    public static AppResetItem from(AppInfo info) {
        if (info == null) {
            return null;
        }
        AppResetItem item = new AppResetItem();
        item.packageName = info.packageName;
        item.label = info.label;
        item.size = info.size;
        item.usage = info.usage;
        return item;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /** The app name, which the search matches. */
    @Override
    public String toString() {
        return label;
    }
}
