package com.lanvavik.booster.gm.appselect.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.commonlib.utils.ThreadHelper;
import com.lanvavik.booster.gm.appselect.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed launchable apps (other than this one) on the work thread; the result is
 * in apps when scanListener hears onScanFinish on the main thread.
 */
public final class AppSelectManager {
    public interface ScanListener {
        void onScanFinish();
    }

    private static AppSelectManager instance;
    private final Context context;
    public ScanListener scanListener;
    public List<AppEntry> apps = new ArrayList<>();

    private AppSelectManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppSelectManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppSelectManager(context);
        }
        return instance;
    }

    public void startScan() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Handler(ThreadHelper.getWorkLooper()).post(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                List<AppEntry> found = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
                    String pkg = ri.activityInfo.packageName;
                    if (pkg.equals(context.getPackageName()) || seen.contains(pkg)) {
                        continue;
                    }
                    seen.add(pkg);
                    AppEntry entry = new AppEntry();
                    entry.packageName = pkg;
                    entry.label = ri.loadLabel(pm);
                    found.add(entry);
                }
                apps = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanListener != null) {
                            scanListener.onScanFinish();
                        }
                    }
                });
            }
        });
    }
}
