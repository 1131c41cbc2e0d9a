package com.renrenor.tools.booster.model;

/**
 * Taps and ticks on an app row of the boost list.
 */
public interface ItemClickListener {
    boolean isAccessibilityEnabled();

    void onChildClicked(int groupPosition, int childPosition);

    void onChildCheckClicked(int groupPosition, int childPosition, boolean checked);
}
