package com.lib.promote.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lib.promote.PromoteSaleActivity;
import com.lib.promote.R;

/**
 * Posts the promotion notification (id 20482, the junk-clean page) that opens the promotion page,
 * then stops.
 */
public class PromoteSaleService extends Service {
    static final int NOTIFICATION_ID = 20482;

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, PromoteSaleService.class));
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent open = new Intent(this, PromoteSaleActivity.class);
        open.putExtra("from", 2);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(this, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("promote", "Tips", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "promote");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ne_generalize_av_banner)
                .setContentTitle(getString(R.string.ne_junk_clean_notification_title))
                .setContentText(getString(R.string.ne_junk_clean_notification_summary))
                .setContentIntent(content)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
