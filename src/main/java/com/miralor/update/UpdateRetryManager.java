package com.miralor.update;

import android.content.Context;

import org.homeplanet.prefs.SharedPref;

/**
 * Counts failed install attempts of a record in the package's update prefs ("rt"); a record may be
 * tried again while fewer than MAX_RETRIES attempts failed. A manual install resets the count.
 */
public final class UpdateRetryManager {
    static final int MAX_RETRIES = 3;
    private static UpdateRetryManager instance;

    private final Context context;

    private UpdateRetryManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateRetryManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UpdateRetryManager(context.getApplicationContext());
        }
        return instance;
    }

    public static InstallParams toParams(UpdateInfo info) {
        return new InstallParams(info.packageName, info.versionCode);
    }

    public boolean canRetry(InstallParams params) {
        return SharedPref.getInt(context, UpdateUtil.prefsName(params.packageName), "rt", 0) < MAX_RETRIES;
    }

    public synchronized void markFailed(InstallParams params) {
        String name = UpdateUtil.prefsName(params.packageName);
        SharedPref.putInt(context, name, "rt", SharedPref.getInt(context, name, "rt", 0) + 1);
    }

    public static final class InstallParams {
        public final String packageName;
        public final int versionCode;

        public InstallParams(String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }
    }
}
