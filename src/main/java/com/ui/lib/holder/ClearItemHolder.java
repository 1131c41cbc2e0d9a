/*
 * Shows a ClearItem's title and calls the item's onClear listener when the row is tapped.
 */
package com.ui.lib.holder;

import android.view.View;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.item.ClearItem;

public final class ClearItemHolder extends BaseHolder implements View.OnClickListener {

    private TextView clearView;

    private ClearItem item;

    public ClearItemHolder(View itemView) {
        super(itemView);
        clearView = itemView.findViewById(R.id.gdpr_clear_tv);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object entity) {
        if (entity == null) {
            return;
        }
        // A non-ClearItem entity throws ClassCastException here. The item is kept for onClick.
        item = (ClearItem) entity;
        clearView.setText(item.title);

    }

    @Override
    public void onClick(View v) {
        // Taps before bind, or with no listener set, do nothing.
        if (item != null && item.listener != null) {
            item.listener.onClear();
        }
    }
}
