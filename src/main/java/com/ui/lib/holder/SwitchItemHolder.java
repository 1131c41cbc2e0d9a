/*
 * Binds a SwitchItem whose key decides both whether the SwitchButton shows and whether it is
 * checked. On a tap, the holder reads the button's checked state at that moment and calls
 * onSwitchOn with position, title and key, or onSwitchOff with position and key. The holder writes
 * nothing to FeatureSwitch itself, so what a tap changes is left to the listener.
 */
package com.ui.lib.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.customview.SwitchButton;
import com.ui.lib.gdpr.FeatureSwitch;
import com.ui.lib.item.SwitchItem;

/**
 * Row with a title and a SwitchButton checked from FeatureSwitch for the item's key. Taps
 * are reported to the listener.
 */
public final class SwitchItemHolder extends BaseHolder implements View.OnClickListener {

    Context context;

    TextView titleView;

    SwitchButton switchButton;

    SwitchItem item;

    public SwitchItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.title);
        switchButton = itemView.findViewById(R.id.switch_button);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(Object entity) {
        if (entity == null) {
            return;
        }
        item = (SwitchItem) entity;
        titleView.setText(item.title);
        // Visibility is reset first because a reused row may have been hidden for a Locker item.
        // The Locker key hides the button, but the row still takes taps.
        switchButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.key) && item.key.equals("Locker")) {
            switchButton.setVisibility(View.GONE);
        }
        // A null or empty key always shows the button unchecked.
        if (!TextUtils.isEmpty(item.key) && FeatureSwitch.isOn(context, item.key)) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }

    }

    @Override
    public void onClick(View v) {
        if (item != null && item.listener != null) {
            if (switchButton.isChecked()) {
                item.listener.onSwitchOn(item.position, item.title, item.key);
            } else {
                item.listener.onSwitchOff(item.position, item.key);
            }
        }
    }
}
