package com.renrenor.tools.booster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.selritec.cache.core.CacheManager;

import org.obvabex.common.thread.ThreadPool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the running apps (one entry per package, this app left out) with their memory (KB) and
 * importance; "usage" is the app's memory in MB. The last result is kept in CacheManager under
 * the scan's tag. Results come on the main thread; if the scan
 * takes longer than the timeout, onTimeout comes instead and the late result is dropped.
 */
public class ProcessScanner {
    private static final long TIMEOUT_MS = 10000L;

    public interface ScanCallback {
        void onTimeout(long realElapsed);

        void onResult(long realElapsed, int progress, List<ProcessRunningInfo> processes);

        void onFinished(List<ProcessRunningInfo> processes);
    }

    private final Context context;
    private final String tag;
    private final ScanCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean delivered;

    public ProcessScanner(Context context, String tag, ScanCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * @param includeSystemApps also list system apps
     * @param async scan on a pool thread (else on the calling thread)
     */
    public void start(final boolean includeSystemApps, boolean async) {
        final long startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!delivered) {
                    delivered = true;
                    callback.onTimeout(SystemClock.elapsedRealtime() - startTime);
                }
            }
        }, TIMEOUT_MS);
        Runnable scan = new Runnable() {
            @Override
            public void run() {
                final List<ProcessRunningInfo> result = scan(includeSystemApps);
                CacheManager.getInstance().put(tag, result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delivered) {
                            return;
                        }
                        delivered = true;
                        handler.removeCallbacksAndMessages(null);
                        callback.onResult(SystemClock.elapsedRealtime() - startTime, 100, result);
                        callback.onFinished(result);
                    }
                });
            }
        };
        if (async) {
            ThreadPool.getInstance().submit(scan);
        } else {
            scan.run();
        }
    }

    List<ProcessRunningInfo> scan(boolean includeSystemApps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, ProcessRunningInfo> byPackage = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        long now = System.currentTimeMillis();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] pkgs = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            long memKb = 0;
            try {
                Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(new int[]{process.pid});
                if (mem != null && mem.length > 0 && mem[0] != null) {
                    memKb = mem[0].getTotalPss();
                }
            } catch (RuntimeException e) {
                // the process went away
            }
            for (String pkg : pkgs) {
                if (pkg == null || pkg.equals(context.getPackageName())) {
                    continue;
                }
                if (!includeSystemApps && isSystemApp(pm, pkg)) {
                    continue;
                }
                ProcessRunningInfo info = byPackage.get(pkg);
                if (info == null) {
                    info = new ProcessRunningInfo(pkg);
                    info.importance = process.importance;
                    info.scanTime = now;
                    byPackage.put(pkg, info);
                }
                info.memory += memKb;
                info.importance = Math.min(info.importance, process.importance);
                info.usage = (int) (info.memory / 1024);
            }
        }
        return new ArrayList<>(byPackage.values());
    }

    private static boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
