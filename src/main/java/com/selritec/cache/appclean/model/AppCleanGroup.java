package com.selritec.cache.appclean.model;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.renrenor.clean.model.CleanResult;

import java.util.List;

/**
 * One age group of the detail list (today, yesterday, ...): its files, or grid rows of them.
 */
public class AppCleanGroup {

    /** checkState of a ticked item; 101 is not ticked. */
    public static final int CHECKED = 100;
    public static final int UNCHECKED = 101;

    /** The age-group key (getOrCreateGroup's), so a group keeps its id and fold state across loads. */
    public int id;
    public final int type;
    public String title;
    public List<ExpandableChild> children;
    public long totalSize;
    public int childCount;
    public boolean checked;

    public AppCleanGroup(int type) {
        this.type = type;
    }

    /** After the children are filled: the group is ticked when all its files are. */
    public void prepare() {
        boolean all = children != null && !children.isEmpty();
        if (children != null) {
            for (ExpandableChild child : children) {
                if (child instanceof CleanResult.CleanItem
                        && ((CleanResult.CleanItem) child).checkState != CHECKED) {
                    all = false;
                } else if (child instanceof ChildItemGroup && ((ChildItemGroup) child).items != null) {
                    for (CleanResult.CleanItem item : ((ChildItemGroup) child).items) {
                        if (item.checkState != CHECKED) {
                            all = false;
                        }
                    }
                }
            }
        }
        checked = all;
    }
}
