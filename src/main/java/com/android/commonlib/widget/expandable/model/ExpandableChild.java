package com.android.commonlib.widget.expandable.model;

/**
 * A row under a group of an expandable list.
 */
public interface ExpandableChild {
    /** The row kind; 0 for a plain row. */
    default int getType() {
        return 0;
    }
}
