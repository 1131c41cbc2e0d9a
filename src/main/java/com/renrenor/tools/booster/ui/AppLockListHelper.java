package com.renrenor.tools.booster.ui;

import com.android.commonlib.widget.expandable.model.ExpandableItem;
import com.sellelia.aar.applock.data.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the apps of the app lock list.
 */
public final class AppLockListHelper {

    public static List<String> toAppNames(ArrayList<ExpandableItem> items) {
        List<String> names = new ArrayList<>();
        if (items == null) {
            return names;
        }
        for (ExpandableItem item : items) {
            if (item instanceof AppInfo) {
                AppInfo info = (AppInfo) item;
                names.add(info.label != null ? info.label : info.packageName);
            }
        }
        return names;
    }
}
