/*
 * Shows an ActionItem's title in a row. A tap anywhere on the row calls the item's listener with
 * the item's own position field.
 */
package com.ui.lib.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.item.ActionItem;

public final class ActionItemHolder extends BaseHolder implements View.OnClickListener {

    Context context;

    TextView titleView;

    ActionItem item;

    public ActionItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object entity) {
        if (entity == null) {
            return;
        }
        item = (ActionItem) entity;
        titleView.setText(item.title);
    }

    @Override
    public void onClick(View v) {
        // Taps before any bind, or on an item with no listener, do nothing.
        if (item != null && item.listener != null) {
            item.listener.onItemClick(item.position);
        }
    }
}
