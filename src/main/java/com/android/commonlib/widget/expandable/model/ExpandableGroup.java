package com.android.commonlib.widget.expandable.model;

import java.util.List;

/**
 * A group row of an expandable list with its children.
 */
public interface ExpandableGroup {
    List<ExpandableChild> getChildren();
}
