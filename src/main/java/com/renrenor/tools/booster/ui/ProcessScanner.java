package com.renrenor.tools.booster.ui;

import android.app.ActivityManager;
import android.content.Context;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.whitelist.UserWhiteListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The boost's scan: the running apps in two groups, type 0 (cached or background, a plain stop
 * ends them) and type 2 (a service or screen keeps them running; stopping them needs the
 * accessibility service or turbo mode). Type 0 apps are ticked; type 2 apps only when they can be
 * stopped. Apps on the ignore list are left out. selectedSize (KB) and selectedInfos are the
 * ticked apps.
 */
public class ProcessScanner {

    /**
     * onScanFinished gets the ticked apps' memory (KB) and count, then the groups; the update
     * forms report groups as they change.
     */
    public interface ScanListener {
        void onScanFinished(long selectedMem, int selectedCount, List<ProcessGroup> groups);

        default void onGroupsUpdated(List<ProcessGroup> groups) {
        }

        default void onScanUpdate(List<ProcessGroup> groups) {
        }
    }

    private final Context context;
    final int caller;
    public ScanListener listener;
    public boolean accessibilityEnabled;
    public boolean turboEnabled;
    public long selectedSize;
    public List<ProcessRunningInfo> selectedInfos = new ArrayList<>();
    private final List<ProcessGroup> groups = new ArrayList<>();

    public ProcessScanner(Context context, int caller) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.caller = caller;
    }

    public void startScan() {
        new com.renrenor.tools.booster.utils.ProcessScanner(context, "memory_boost",
                new com.renrenor.tools.booster.utils.ProcessScanner.ScanCallback() {
                    @Override
                    public void onTimeout(long realElapsed) {
                        deliver(new ArrayList<ProcessRunningInfo>());
                    }

                    @Override
                    public void onResult(long realElapsed, int progress, List<ProcessRunningInfo> processes) {
                        deliver(processes);
                    }

                    @Override
                    public void onFinished(List<ProcessRunningInfo> processes) {
                    }
                }).start(false, true);
    }

    void deliver(List<ProcessRunningInfo> processes) {
        boolean canStopBackground = accessibilityEnabled || turboEnabled;
        ProcessGroup stoppable = new ProcessGroup(ProcessGroup.TYPE_STOPPABLE);
        ProcessGroup background = new ProcessGroup(ProcessGroup.TYPE_BACKGROUND);
        selectedInfos.clear();
        selectedSize = 0;
        Set<String> ignored = UserWhiteListActivity.getWhiteList(context);
        for (ProcessRunningInfo info : processes) {
            if (ignored.contains(info.packageName)) {
                continue;
            }
            if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                    && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
                info.checked = true;
                stoppable.infos.add(info);
            } else {
                info.checked = canStopBackground;
                background.infos.add(info);
            }
            if (info.checked) {
                selectedInfos.add(info);
                selectedSize += info.memory;
            }
        }
        groups.clear();
        if (!stoppable.infos.isEmpty()) {
            groups.add(stoppable);
        }
        if (!background.infos.isEmpty()) {
            groups.add(background);
        }
        if (listener != null) {
            listener.onGroupsUpdated(groups);
            listener.onScanUpdate(groups);
            listener.onScanFinished(selectedSize, selectedInfos.size(), groups);
        }
    }

    /** Packages the scan found that the boost leaves running (not ticked). */
    public ArrayList<String> getNonStoppedPackages() {
        ArrayList<String> packages = new ArrayList<>();
        for (ProcessGroup group : groups) {
            for (ProcessRunningInfo info : group.infos) {
                if (!info.checked) {
                    packages.add(info.packageName);
                }
            }
        }
        return packages;
    }
}
