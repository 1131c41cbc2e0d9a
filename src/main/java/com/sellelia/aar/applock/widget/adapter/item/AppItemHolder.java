package com.sellelia.aar.applock.widget.adapter.item;

import com.sellelia.aar.applock.data.model.AppInfo;

/**
 * An app row of the app lock list.
 */
public final class AppItemHolder {
    public interface AppToggleListener {
        void onToggle(AppInfo info);
    }
}
