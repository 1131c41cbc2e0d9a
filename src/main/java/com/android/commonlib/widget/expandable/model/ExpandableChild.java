package com.android.commonlib.widget.expandable.model;

/**
 * A row under a group of an expandable list.
 */
public interface ExpandableChild {
}
