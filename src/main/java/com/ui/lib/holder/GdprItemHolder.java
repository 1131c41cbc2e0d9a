/*
 * Shows a GdprCheckItem as a read-only row: description text plus a circle icon, both styled by
 * the item's highlighted flag. Unlike CheckItemHolder, it keeps no item and handles no taps.
 */
package com.ui.lib.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.item.GdprCheckItem;

public final class GdprItemHolder extends BaseHolder {

    private Context context;

    private TextView descView;

    private ImageView iconView;

    public GdprItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        descView = itemView.findViewById(R.id.gdpr_item_des);
        iconView = itemView.findViewById(R.id.gdpr_item_iv);
    }

    @Override
    public void bind(Object entity) {
        if (entity == null) {
            return;
        }
        GdprCheckItem item = (GdprCheckItem) entity;
        // Both branches set the text color and the icon, so each bind replaces the style left by a
        // previous item. In GdprCheckItem, highlighted defaults to true.
        if (item.highlighted) {
            descView.setTextColor(context.getResources().getColor(R.color.color_802E3136));
            iconView.setImageResource(R.drawable.ic_circle_gray);
        } else {
            descView.setTextColor(context.getResources().getColor(R.color.color_99FFFFFF));
            iconView.setImageResource(R.drawable.ic_circle_white);
        }

        descView.setText(item.text);
    }
}
