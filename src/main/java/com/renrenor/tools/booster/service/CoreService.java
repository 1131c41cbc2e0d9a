package com.renrenor.tools.booster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miralor.NoxSdk;

/**
 * The app's long-lived core service, kept running by the watchdog. Action
 * "com.renrenor.tools.booster.CUGD" (the menu's "Update") runs an update check.
 */
public class CoreService extends Service {

    public static final String ACTION_CHECK_UPDATE = "com.renrenor.tools.booster.CUGD";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CHECK_UPDATE.equals(intent.getAction())) {
            NoxSdk.check();
        }
        return START_STICKY;
    }
}
