/*
 * Renders a GdprCheckItem as a tappable row with a check icon, a description and a circle icon,
 * styled by the item's highlighted flag. bind copies the item's state into the views and keeps a
 * reference to the item. onClick then flips the item's checked flag in place and mirrors it on the
 * check icon, so the item object, not the view, holds the user's choice.
 */
package com.ui.lib.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.item.GdprCheckItem;

public final class CheckItemHolder extends BaseHolder implements View.OnClickListener {

    private Context context;

    private RelativeLayout container;

    private ImageView checkIcon;

    private TextView descView;

    private ImageView circleIcon;

    private GdprCheckItem item;

    public CheckItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        container = itemView.findViewById(R.id.gdpr_itemcheck_rl);
        // The click listener sits on the container, not on itemView, so only taps inside the
        // container toggle the check.
        container.setOnClickListener(this);
        checkIcon = itemView.findViewById(R.id.gdpr_itemcheck_iv);
        descView = itemView.findViewById(R.id.gdpr_itemcheck_des);
        circleIcon = itemView.findViewById(R.id.gdpr_itemcheck_circle);
    }

    @Override
    public void bind(Object entity) {
        // Null or wrong-type entities are skipped, so the previous item and view state stay in
        // place.
        if (entity == null || !(entity instanceof GdprCheckItem)) {
            return;
        }
        item = (GdprCheckItem) entity;
        checkIcon.setSelected(item.checked);
        if (item.highlighted) {
            descView.setTextColor(context.getResources().getColor(R.color.color_802E3136));
            container.setBackgroundResource(R.drawable.shape_gb_gray_concer4);
            circleIcon.setImageResource(R.drawable.ic_circle_gray);
            checkIcon.setImageResource(R.drawable.selector_gb_gray);
        } else {
            descView.setTextColor(context.getResources().getColor(R.color.color_99FFFFFF));
            container.setBackgroundResource(R.drawable.shape_gb_white_concer4);
            circleIcon.setImageResource(R.drawable.ic_circle_white);
            checkIcon.setImageResource(R.drawable.selector_gb_white);
        }
        // An empty or null text leaves the description as an earlier bind or the layout set it.
        if (!TextUtils.isEmpty(item.text)) {
            descView.setText(item.text);
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        if (item != null) {
            item.checked = !item.checked;
        }
        if (item.checked) {
            checkIcon.setSelected(true);
        } else {
            checkIcon.setSelected(false);
        }
    }
}
