package com.lib.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.hermes.superb.oem.R;

import com.renrenor.global.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the notifications the listener took out of the status bar, keeps one summary
 * notification up to date, and tells the host (Callback) when the user opens the cleaner.
 * The cleaner is on while "sp_key_is_nc_enable" is set (the dashboard clears it to turn it off).
 */
public final class NotificationCleaner {

    /** Host side: open the home screen, show the result page, record that the cleaner was used. */
    public interface Callback {
        void onOpenHome(Context context);

        void onShowResult(Context context, int intercepted);

        void onCleanUsed();
    }

    static final String KEY_ENABLED = "sp_key_is_nc_enable";
    static final String CHANNEL_ID = "notification_clean";
    static final int SUMMARY_ID = 20190;

    private static Callback callback;
    private static final List<StatusBarNotification> intercepted = new ArrayList<StatusBarNotification>();

    static void setCallback(Callback cb) {
        callback = cb;
    }

    static boolean isEnabled(Context context) {
        return PrefUtils.getBoolean(context, KEY_ENABLED, true);
    }

    /**
     * Called for every posted notification. Takes clearable notifications of other apps while the
     * cleaner is on; returns true when the notification was taken.
     */
    static boolean intercept(Context context, StatusBarNotification sbn) {
        if (sbn == null || !isEnabled(context)) {
            return false;
        }
        if (context.getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return false;
        }
        int count;
        synchronized (intercepted) {
            intercepted.add(sbn);
            count = intercepted.size();
        }
        showSummary(context, count);
        return true;
    }

    static int getInterceptedCount() {
        synchronized (intercepted) {
            return intercepted.size();
        }
    }

    /**
     * The user opened the cleaner: marks it used, clears the kept notifications and the summary,
     * and shows the result page with their count (or the home screen when there were none).
     */
    static void open(Context context) {
        int count;
        synchronized (intercepted) {
            count = intercepted.size();
            intercepted.clear();
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(SUMMARY_ID);
        }
        if (callback == null) {
            return;
        }
        callback.onCleanUsed();
        if (count > 0) {
            callback.onShowResult(context, count);
        } else {
            callback.onOpenHome(context);
        }
    }

    private static void showSummary(Context context, int count) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.nc_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, NotificationCleanReceiver.class);
        intent.setAction(NotificationCleanReceiver.ACTION_OPEN);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.nc_intercepted_count, count, count))
                .setContentText(context.getString(R.string.nc_tap_to_clean))
                .setOngoing(true)
                .setContentIntent(pi);
        nm.notify(SUMMARY_ID, builder.build());
    }
}
