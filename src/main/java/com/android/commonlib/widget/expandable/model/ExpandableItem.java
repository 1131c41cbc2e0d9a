package com.android.commonlib.widget.expandable.model;

/**
 * An entry of an expandable list.
 */
public interface ExpandableItem {
}
