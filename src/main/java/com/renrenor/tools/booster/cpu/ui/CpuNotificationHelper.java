package com.renrenor.tools.booster.cpu.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lib.cpu.temp.CpuTempEvaluator;
import com.lib.cpu.temp.CpuTempSensor;
import com.lib.cpu.temp.CpuTempSensorFactory;
import com.renrenor.tools.booster.R;

/**
 * The app's notification channel, and the "CPU is hot" notification (id 1001) that opens the
 * CPU cooler scan.
 */
public final class CpuNotificationHelper {
    public static final String CHANNEL_ID = "booster_notification_channelid";
    static final int NOTIFICATION_ID = 1001;

    private CpuNotificationHelper() {
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void ensureChannel(Context context, NotificationManager nm) {
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Takes the CPU temperature notification away. */
    public static void clearCpuNotification(Context context) {
        NotificationManager nm = getNotificationManager(context);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }

    /** Reads the CPU temperature: posts the notification while it is hot, else takes it away. */
    public static void refresh(Context context) {
        NotificationManager nm = getNotificationManager(context);
        if (nm == null) {
            return;
        }
        CpuTempSensor sensor = CpuTempSensorFactory.create(context);
        float temp = sensor.read();
        if (CpuTempEvaluator.evaluate(context, temp) != CpuTempEvaluator.LEVEL_HOT) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        ensureChannel(context, nm);
        Intent intent = new Intent(context, CpuTempDetectorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("temp", temp);
        intent.putExtra("from", 2);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent content = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.cpu_hot_notification_title))
                .setContentText(context.getString(R.string.cpu_hot_notification_text))
                .setContentIntent(content)
                .setAutoCancel(true);
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
