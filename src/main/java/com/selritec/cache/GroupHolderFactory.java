package com.selritec.cache;

import android.content.Context;
import android.view.View;

import com.selritec.cache.appclean.group.GroupHolder;
import com.selritec.cache.appclean.group.GroupListener;

public final class GroupHolderFactory {
    /**
     * Inflates with no parent, so the layout's root params are not applied and the view stays
     * unattached.
     */
    public static GroupHolder createGroupHolder(Context context, GroupListener listener) {
        View view = View.inflate(context, R.layout.layout_wa_clean_item_group, null);
        return new GroupHolder(context, view, listener);
    }
}
