package com.valdeza.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.valdeza.cloud.db.database.PowerApi;
import com.valdeza.cloud.db.entity.PowerCacheItem;
import com.valdeza.cloud.db.repository.PowerCacheRepository;
import com.valdeza.holder.BatteryChildIconsHolder;
import com.valdeza.holder.BatteryGroupViewHolder;
import com.valdeza.model.item.BatteryChildItem;
import com.valdeza.model.item.BatteryGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns a scan of running apps into the battery saver's groups: type 2 Google services (kept),
 * type 1 apps the user sees running (foreground or foreground service; kept), type 0 the others
 * (selected to stop). A package's type is kept in the power cache and read from there on later
 * scans. Each app's saved minutes are 1 plus one per 32 MB it holds.
 */
public class BatteryAppsLoader {
    public interface LoadListener {
        void onScanFinished(List<BatteryGroup> groups, List<ProcessRunningInfo> selected);

        void onScanUpdate(List<BatteryGroup> groups, List<ProcessRunningInfo> selected, boolean finished);
    }

    public final Context context;
    final int caller;
    public LoadListener loadListener;
    public BatteryChildIconsHolder.ChildClickListener childClickListener;
    public BatteryGroupViewHolder.GroupCheckListener groupCheckListener;
    public boolean freezeEnabled;
    public volatile boolean scanFinished;
    public final Map<Integer, List<ProcessRunningInfo>> checkedByType = new HashMap<>();
    public final Map<String, Integer> savedMinutes = new ConcurrentHashMap<>();
    private volatile List<BatteryGroup> groups = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BatteryAppsLoader(Context context, int caller) {
        this.context = context;
        this.caller = caller;
    }

    public boolean hasType(int type) {
        for (BatteryGroup group : groups) {
            if (group.type == type && !group.allApps.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Runs on the scan thread; the listener hears on the main thread. */
    void onScanned(List<ProcessRunningInfo> processes) {
        Map<String, Integer> cachedTypes = new HashMap<>();
        PowerCacheRepository repository = null;
        try {
            repository = new PowerCacheRepository(PowerApi.getInstance().getDatabase());
            for (PowerCacheItem item : repository.getAll()) {
                cachedTypes.put(item.pkg, item.type);
            }
        } catch (RuntimeException e) {
            repository = null;
        }
        List<PowerCacheItem> newRows = new ArrayList<>();
        List<List<ProcessRunningInfo>> byType = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            byType.add(new ArrayList<ProcessRunningInfo>());
        }
        long now = System.currentTimeMillis() / 1000L;
        for (ProcessRunningInfo info : processes) {
            Integer type = cachedTypes.get(info.packageName);
            if (type == null || type < 0 || type > 2) {
                type = classify(info);
                PowerCacheItem row = new PowerCacheItem();
                row.pkg = info.packageName;
                row.type = type;
                row.lastUpdateTime = now;
                newRows.add(row);
            }
            info.checked = type == 0;
            savedMinutes.put(info.packageName, (int) (1 + info.memory / (32L * 1024 * 1024)));
            byType.get(type).add(info);
        }
        if (repository != null && !newRows.isEmpty()) {
            repository.dao.insert(newRows);
        }
        final List<BatteryGroup> result = new ArrayList<>();
        final List<ProcessRunningInfo> selected = new ArrayList<>();
        checkedByType.clear();
        for (int type = 0; type < 3; type++) {
            List<ProcessRunningInfo> apps = byType.get(type);
            if (apps.isEmpty()) {
                continue;
            }
            BatteryGroup group = new BatteryGroup();
            group.type = type;
            group.count = apps.size();
            group.allApps.addAll(apps);
            group.checkListener = groupCheckListener;
            for (int i = 0; i < apps.size(); i += 3) {
                BatteryChildItem row = new BatteryChildItem();
                row.apps.addAll(apps.subList(i, Math.min(i + 3, apps.size())));
                row.clickListener = childClickListener;
                group.children.add(row);
            }
            if (type == 0) {
                group.selectedApps.addAll(apps);
                selected.addAll(apps);
                checkedByType.put(type, new ArrayList<>(apps));
            }
            result.add(group);
        }
        groups = result;
        scanFinished = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onScanFinished(result, selected);
                }
            }
        });
    }

    static int classify(ProcessRunningInfo info) {
        String pkg = info.packageName;
        if (pkg.startsWith("com.google.") || pkg.equals("com.android.vending")) {
            return 2;
        }
        if (info.importance > 0 && info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
            return 1;
        }
        return 0;
    }
}
