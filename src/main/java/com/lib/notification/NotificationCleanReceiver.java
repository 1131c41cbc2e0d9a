package com.lib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on the cleaner's summary notification.
 */
public class NotificationCleanReceiver extends BroadcastReceiver {

    static final String ACTION_OPEN = "com.lib.notification.action.OPEN_CLEANER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_OPEN.equals(intent.getAction())) {
            NotificationCleanHelper.startNotificationClean(context);
        }
    }
}
