package com.renrenor.tools.booster.model;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableGroup;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of scanned apps: type 0 can be stopped now, type 2 run in the background and need the
 * accessibility service to stop.
 */
public class ProcessGroup implements ExpandableGroup {
    public static final int TYPE_STOPPABLE = 0;
    public static final int TYPE_BACKGROUND = 2;

    public int type;
    public List<ProcessRunningInfo> infos = new ArrayList<>();

    public ProcessGroup(int type) {
        this.type = type;
    }

    @Override
    public List<ExpandableChild> getChildren() {
        return new ArrayList<ExpandableChild>(infos);
    }
}
