/*
 * Drives a GdprCheckItem row whose switch icon turns the FeatureManager state of the item's
 * appList on and off. In bind, the icon shows a separate selector when FeatureSwitch reports the
 * key off. Otherwise the icon is selected when FeatureManager reports the list enabled. onClick
 * flips the icon, stores the result in item.checked and then calls FeatureManager.enable or
 * disable with the same list.
 */
package com.ui.lib.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.zalrelin.manager.FeatureManager;
import com.ui.lib.R;
import com.ui.lib.gdpr.FeatureSwitch;
import com.ui.lib.item.GdprCheckItem;

public final class ToggleItemHolder extends BaseHolder implements View.OnClickListener {

    private Context context;

    private RelativeLayout container;

    private ImageView switchIcon;

    private TextView descView;

    private ImageView circleIcon;

    private GdprCheckItem item;

    public ToggleItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        container = itemView.findViewById(R.id.gdpr_itemcheck_rl);
        container.setOnClickListener(this);
        switchIcon = itemView.findViewById(R.id.gdpr_itemcheck_iv);
        descView = itemView.findViewById(R.id.gdpr_itemcheck_des);
        circleIcon = itemView.findViewById(R.id.gdpr_itemcheck_circle);
    }

    @Override
    public void bind(Object entity) {
        if (entity == null || !(entity instanceof GdprCheckItem)) {
            return;
        }
        item = (GdprCheckItem) entity;
        // A null or empty key ends bind before any styling, leaving the views as an earlier bind
        // left them.
        if (TextUtils.isEmpty(item.key)) {
            return;
        }
        // Default styling is applied first, so the feature-off branch only has to swap the
        // selector.
        descView.setTextColor(context.getResources().getColor(R.color.color_802E3136));
        circleIcon.setImageResource(R.drawable.ic_circle_gray);
        switchIcon.setImageResource(R.drawable.selector_gb_gray);
        if (!FeatureSwitch.isOn(context, item.key)) {
            // Feature itself is off: show the disabled selector
            switchIcon.setImageResource(R.drawable.selector_dashboard_gb_gray);
            switchIcon.setSelected(false);
        } else {
            boolean isEnable = FeatureManager.isEnabled(context, item.appList);
            if (isEnable) {
                switchIcon.setSelected(true);
            } else {
                switchIcon.setSelected(false);
            }
        }
        if (!TextUtils.isEmpty(item.text)) {
            descView.setText(item.text);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind are ignored.
        if (item == null || context == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.key)) {
            if (!FeatureSwitch.isOn(context, item.key)) {
                return;
            }
            // The new state is the inverse of the icon, not of item.checked, which bind never
            // sets. For example, a selected icon gives checked false, the icon is deselected, and
            // disable is called.
            item.checked = !switchIcon.isSelected();
            if (item.checked) {
                switchIcon.setSelected(true);
            } else {
                switchIcon.setSelected(false);
            }
        } else {
            return;
        }
        if (item.checked) {
            FeatureManager.enable(context, item.appList);
        } else {
            FeatureManager.disable(context, item.appList);
        }
    }
}
