package org.dorravio.library.storage;

import android.content.Context;
import android.text.TextUtils;

/** When each sync module last synced (prefs "cloud_sync_times"). */
public final class SyncTimes {

    private static final String PREFS = "cloud_sync_times";

    private SyncTimes() {
    }

    public static void setSyncTime(Context context, String key, long time) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, time).apply();
    }

    public static long getSyncTime(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
