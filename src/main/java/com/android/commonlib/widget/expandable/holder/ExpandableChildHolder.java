package com.android.commonlib.widget.expandable.holder;

import android.content.Context;
import android.view.View;

/**
 * Binds one child row of an expandable list; kept as the row view's tag.
 */
public abstract class ExpandableChildHolder {
    public final View itemView;

    public ExpandableChildHolder(Context context, View view) {
        this.itemView = view;
        view.setTag(this);
    }

    public abstract void bind(Object parentItem, Object childItem, int groupPosition, int childPosition);
}
