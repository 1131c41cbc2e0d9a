package com.android.commonlib.widget.expandable.holder;

import android.content.Context;
import android.view.View;

/**
 * Binds one group row of an expandable list; kept as the row view's tag.
 */
public abstract class ExpandableGroupHolder {
    public final View itemView;

    public ExpandableGroupHolder(Context context, View view) {
        this.itemView = view;
        view.setTag(this);
    }

    public abstract void bind(Object item, int position);
}
