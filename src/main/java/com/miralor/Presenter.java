/*
 * Contract for showing the user a reminder about a promoted app described by an AppInfo.
 */
package com.miralor;

import android.content.Context;

import com.miralor.info.AppInfo;

public interface Presenter {
    /**
     * 展示app的提醒
     */
    void show(Context context, AppInfo promoteApp);
}
