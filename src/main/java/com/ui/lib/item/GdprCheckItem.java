/*
 * Data for check, description and toggle rows: text, checked state, a FeatureSwitch key and an app
 * list for FeatureManager.
 */
package com.ui.lib.item;

import com.android.commonlib.recycler.RecyclerItem;
import com.zalrelin.manager.api.DescriptionBuilder;

import java.util.ArrayList;

public final class GdprCheckItem implements RecyclerItem {

    public String text;

    public boolean checked = false;

    public boolean enabled = true;

    public boolean highlighted = true;

    public String key;

    /**
     * Starts empty, not null, so holders can pass it on unless it is reassigned.
     */
    public ArrayList<DescriptionBuilder> appList = new ArrayList<>();

    @Override
    public int getItemType() {
        // Disabled items use a separate view type
        int ret = 0;
        if (!enabled) {
            ret = 1;
        }
        return ret;
    }
}
