/*
 * Contract for turning an AppInfo into a system Notification, plus the delay before it is shown.
 */
package com.miralor;

import android.app.Notification;
import android.content.Context;

import com.miralor.info.AppInfo;

public interface NotificationPlan {
    /**
     * 根据app信息生成通知
     */
    Notification buildNotification(Context context, AppInfo promoteApp);

    /**
     * 弹出前的延迟
     */
    long getDelayMillis();
}
