package com.syrenor.downloadlibrary;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * The download library's entry: its notification settings and resuming the downloads (through the
 * foreground DownloadServiceImpl, which runs the DownloadEngine).
 */
public final class DownloadManager2 {
    private static DownloadManager2 instance;

    private final Context context;
    public NotificationConfig notificationConfig;

    /** The activity a download notification opens, and the service's own notification. */
    public static final class NotificationConfig {
        public Class<?> clickActivity;
        public int notificationId = -1;
        public Notification notification;
    }

    private DownloadManager2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    /** fromBoot: after a reboot (else a retry). Starts the download service. */
    public void resumeDownloads(boolean fromBoot) {
        Intent intent = new Intent(context, DownloadServiceImpl.class);
        intent.putExtra("from_boot", fromBoot);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // not allowed to start from the background now; the next retry will
        }
    }
}
