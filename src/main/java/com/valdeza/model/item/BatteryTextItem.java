package com.valdeza.model.item;

import com.android.commonlib.widget.expandable.model.ExpandableChild;

/**
 * A row of text (type 2).
 */
public class BatteryTextItem implements ExpandableChild {
    public String text;

    public BatteryTextItem(String text) {
        this.text = text;
    }

    @Override
    public int getType() {
        return 2;
    }
}
