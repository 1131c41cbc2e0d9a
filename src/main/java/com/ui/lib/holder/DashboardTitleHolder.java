/*
 * Fills a dashboard header row's title view from a TitleItem on bind. Null entities are skipped,
 * and the row has no click handling.
 */
package com.ui.lib.holder;

import android.view.View;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.item.TitleItem;

public final class DashboardTitleHolder extends BaseHolder {

    private TextView titleView;

    public DashboardTitleHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.dashboard_title);
    }

    @Override
    public void bind(Object entity) {
        if (entity == null) {
            return;
        }
        TitleItem item = (TitleItem) entity;
        titleView.setText(item.title);
    }
}
