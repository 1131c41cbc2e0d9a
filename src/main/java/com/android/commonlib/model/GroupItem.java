package com.android.commonlib.model;

import com.android.commonlib.data.GroupInfo;

/**
 * A group of a list that can be ticked as a whole.
 */
public class GroupItem extends GroupInfo {

    public interface OnSelectListener {
        void onSelect(GroupItem groupItem);
    }

    public boolean selected;
    public OnSelectListener selectListener;
}
