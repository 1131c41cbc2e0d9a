package com.android.commonlib.data;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of an expandable list.
 */
public class GroupInfo implements ExpandableGroup {
    public String title;
    public List<ExpandableChild> children = new ArrayList<ExpandableChild>();
    public int type;
    public boolean expanded;

    @Override
    public List<ExpandableChild> getChildren() {
        return children;
    }
}
