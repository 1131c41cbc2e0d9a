package com.selritec.tools.usage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

/**
 * Asks the system what an app's data takes: StorageStats from Android 8, answered before
 * queryStorageStats returns; the package stats observer before that.
 */
public final class AppLabels {

    public interface StatsCallback {
        void onStatsLoaded(StorageStats stats);
    }

    public static void queryStorageStats(final PackageManager pm, final String packageName, final Context context,
            final IPackageStatsObserver.Stub observer, final StatsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStats stats = null;
            try {
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
            } catch (Exception e) {
            }
            callback.onStatsLoaded(stats);
            return;
        }
        try {
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(pm, packageName, observer);
        } catch (Exception e) {
        }
    }
}
