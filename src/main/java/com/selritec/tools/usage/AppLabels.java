package com.selritec.tools.usage;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import org.obvabex.common.thread.ThreadPool;

/**
 * Asks the system what an app's data takes: StorageStats from Android 8, the package stats
 * observer before that.
 */
public final class AppLabels {

    public interface StatsCallback {
        void onStatsLoaded(StorageStats stats);
    }

    public static void queryStorageStats(final PackageManager pm, final String packageName, final Context context,
            final IPackageStatsObserver.Stub observer, final StatsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Handler main = new Handler(Looper.getMainLooper());
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    StorageStats stats = null;
                    try {
                        StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                        stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
                    } catch (Exception e) {
                    }
                    final StorageStats result = stats;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStatsLoaded(result);
                        }
                    });
                }
            });
            return;
        }
        try {
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(pm, packageName, observer);
        } catch (Exception e) {
        }
    }
}
