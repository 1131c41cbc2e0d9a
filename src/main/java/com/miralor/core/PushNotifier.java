package com.miralor.core;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.miralor.info.AppInfo;

/**
 * Update notices posted through NotificationHelper.
 */
public final class PushNotifier {
    private PushNotifier() {
    }

    /**
     * One notice: the record, its images, the event id and source tag, and the intents for a click
     * and for a dismissal.
     */
    public static final class PendingNotice {
        public AppInfo info;
        public Bitmap largeIcon;
        public Bitmap smallIcon;
        public long notificationId;
        public String tag;
        public PendingIntent contentIntent;
        public PendingIntent actionIntent;
    }
}
