/*
 * Shows a ColoredTitleItem's title. The text color switches between a highlight color resource and
 * the colors the title view had when the holder was built.
 */
package com.ui.lib.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.item.ColoredTitleItem;

public final class GdprTitleHolder extends BaseHolder {

    private Context context;

    private TextView titleView;

    private ColorStateList defaultTitleColors;

    public GdprTitleHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.gdpr_item_title);
        // The colors are captured once, before any bind changes them. This lets non-highlighted
        // rows restore them after the view was reused for a highlighted one.
        defaultTitleColors = titleView.getTextColors();
    }

    @Override
    public void bind(Object entity) {
        if (entity == null) {
            return;
        }
        ColoredTitleItem item = (ColoredTitleItem) entity;
        // Highlighted titles set a color. Others use the view's original colors.
        if (item.highlighted) {
            titleView.setTextColor(context.getResources().getColor(R.color.color_99FFFFFF));
        } else {
            titleView.setTextColor(defaultTitleColors);
        }
        titleView.setText(item.title);
    }
}
