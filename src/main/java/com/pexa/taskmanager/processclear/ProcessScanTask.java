package com.pexa.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the running apps on a background thread: one ProcessRunningInfo per package (not this
 * app; system apps only when includeSystemApps), with its memory (bytes of PSS) when
 * includeMemory, its importance, and its label unless fastScan.
 */
public class ProcessScanTask {
    public interface Callback {
        void onScanFinished(List<ProcessRunningInfo> processes);
    }

    private final Context context;
    private final Callback callback;
    public boolean fastScan;
    public boolean includeMemory;
    public boolean includeSystemApps;

    public ProcessScanTask(Context context, Callback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(scan());
            }
        }, "process-scan").start();
    }

    List<ProcessRunningInfo> scan() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, ProcessRunningInfo> found = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            long memory = 0;
            if (includeMemory) {
                try {
                    Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{process.pid});
                    if (infos != null && infos.length > 0 && infos[0] != null) {
                        memory = infos[0].getTotalPss() * 1024L;
                    }
                } catch (Exception e) {
                    // no memory figure
                }
            }
            for (String pkg : packages) {
                if (pkg == null || pkg.equals(context.getPackageName())) {
                    continue;
                }
                if (!includeSystemApps && isSystemApp(pm, pkg)) {
                    continue;
                }
                ProcessRunningInfo info = found.get(pkg);
                if (info == null) {
                    info = new ProcessRunningInfo(pkg);
                    info.importance = process.importance;
                    info.scanTime = System.currentTimeMillis();
                    if (!fastScan) {
                        info.label = info.getLabel(context);
                    }
                    found.put(pkg, info);
                } else {
                    info.importance = Math.min(info.importance, process.importance);
                }
                info.memory += memory;
            }
        }
        return new ArrayList<>(found.values());
    }

    private static boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
