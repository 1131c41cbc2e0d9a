package com.valdeza.model.item;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.valdeza.holder.BatteryGroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the battery saver list: type 0 recommended to stop, 1 not recommended, 2 system
 * services; its rows (children), all its apps and the selected ones.
 */
public class BatteryGroup {
    public int type;
    public int count;
    public boolean expanded = true;
    public List<ExpandableChild> children = new ArrayList<>();
    public List<ProcessRunningInfo> selectedApps = new ArrayList<>();
    public List<ProcessRunningInfo> allApps = new ArrayList<>();
    public BatteryGroupViewHolder.GroupCheckListener checkListener;
}
