package com.lib.appsmanager.appreset.manager;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import com.lib.appsmanager.appreset.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The apps whose data can be reset: the installed apps that are not part of the system, with
 * the size of their data and their use in the last week (both when the system tells).
 */
public final class AppResetManager {

    public interface ResetListener {
        void onAppReset(AppInfo info);

        void onAllReset(List<AppInfo> list);

        void onResetStart();
    }

    private static AppResetManager instance;

    public volatile List<AppInfo> appList;
    public ResetListener listener;

    private final Context context;

    private AppResetManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppResetManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppResetManager(context);
        }
        return instance;
    }

    /** Reads the installed apps now (the listener hears the start and the full list). */
    public void loadApps() {
        if (listener != null) {
            listener.onResetStart();
        }
        appList = loadInstalledApps(context);
        if (listener != null) {
            listener.onAllReset(appList);
        }
    }

    public void remove(String packageName) {
        List<AppInfo> list = appList;
        if (list == null || packageName == null) {
            return;
        }
        synchronized (list) {
            for (Iterator<AppInfo> it = list.iterator(); it.hasNext(); ) {
                if (packageName.equals(it.next().packageName)) {
                    it.remove();
                }
            }
        }
    }

    /** Installed apps that are not system apps (nor this app), with size and use when known. */
    public static List<AppInfo> loadInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, UsageStats> usage = null;
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            usage = usm.queryAndAggregateUsageStats(now - 7L * 86_400_000L, now);
        } catch (Exception e) {
        }
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(ai.packageName)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = ai.packageName;
            CharSequence label = pm.getApplicationLabel(ai);
            info.label = label == null ? ai.packageName : label.toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                    StorageStats stats = ssm.queryStatsForPackage(StorageManager.UUID_DEFAULT, ai.packageName,
                            Process.myUserHandle());
                    info.size = stats.getDataBytes() + stats.getCacheBytes();
                } catch (Exception e) {
                }
            }
            if (usage != null && usage.get(ai.packageName) != null) {
                info.usage = usage.get(ai.packageName).getTotalTimeInForeground();
            }
            apps.add(info);
        }
        return apps;
    }
}
