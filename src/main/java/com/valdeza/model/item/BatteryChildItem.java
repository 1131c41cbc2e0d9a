package com.valdeza.model.item;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.valdeza.holder.BatteryChildIconsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of up to three app icons (type 1).
 */
public class BatteryChildItem implements ExpandableChild {
    public List<ProcessRunningInfo> apps = new ArrayList<>();
    public BatteryChildIconsHolder.ChildClickListener clickListener;

    @Override
    public int getType() {
        return 1;
    }
}
