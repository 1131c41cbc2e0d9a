package com.renrenor.tools.booster.model;

/**
 * Ticks on a group row of the boost list.
 */
public interface ItemCheckListener {
    boolean isAccessibilityEnabled();

    void onGroupCheckClicked(int groupPosition, boolean checked);
}
