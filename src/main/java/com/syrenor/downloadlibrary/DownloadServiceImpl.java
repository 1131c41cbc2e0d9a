/*
 * Runs the download engine inside a service. On each start it goes foreground with the
 * notification from DownloadManager2's config when an id and a notification are set. Otherwise, on
 * API 26 and above, it uses a blank notification on a low-importance channel. It then attaches
 * itself to the DownloadEngine singleton and starts it; START_STICKY asks the system to recreate
 * the service after it is killed. On destroy it disconnects the engine's media scanner connection
 * when one exists.
 */
package com.syrenor.downloadlibrary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class DownloadServiceImpl extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager2.NotificationConfig notificationConfig = DownloadManager2.getInstance(this).notificationConfig;
        // A notificationId of -1 counts as unset; a failing startForeground is swallowed so the
        // engine still starts.
        if (notificationConfig != null && notificationConfig.notificationId != -1 && notificationConfig.notification != null) {
            try {
                startForeground(notificationConfig.notificationId, notificationConfig.notification);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = this.createChannel();

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            startForeground(1000000, notification);
        }
        DownloadEngine.getInstance(this).attach(this);
        DownloadEngine.getInstance(this).start();
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadEngine.getInstance(this).attach(this);
        DownloadEngine engine = DownloadEngine.getInstance(this);
        if (engine.mediaScanner != null) {
            engine.mediaScanner.connection.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creating a channel whose id already exists does not add a second one, so this can run on
     * every start.
     */
    private synchronized String createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = "download_service_id";
        String CHANNEL_NAME = "Download Service";

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        return CHANNEL_ID;
    }
}
