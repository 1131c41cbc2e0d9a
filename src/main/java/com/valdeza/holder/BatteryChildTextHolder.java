/*
 * Binds a text-only child row of the expandable battery list by copying a BatteryTextItem's text
 * into its TextView.
 */
package com.valdeza.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.widget.expandable.holder.ExpandableChildHolder;
import com.valdeza.model.item.BatteryTextItem;
import com.hermes.superb.oem.R;

public final class BatteryChildTextHolder extends ExpandableChildHolder {
    private BatteryTextItem item;
    private TextView textView;

    public BatteryChildTextHolder(Context context, View view) {
        super(context, view);
        this.textView = view.findViewById(R.id.battery_save_child_text);
    }

    @Override
    public final void bind(
            Object parentItem,
            Object childItem,
            int groupPosition,
            int childPosition) {
        // A missing parent or child, or a child that is not a BatteryTextItem, leaves the row as
        // it was. A missing TextView skips the update but still stores the item.
        if (parentItem != null && childItem != null && childItem instanceof
                BatteryTextItem) {
            this.item = (BatteryTextItem) childItem;
            if (this.textView != null) {
                this.textView.setText(this.item.text);
            }

        }
    }
}
