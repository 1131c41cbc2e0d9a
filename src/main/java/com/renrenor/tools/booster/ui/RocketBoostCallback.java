/*
 * Follows the rocket-button boost of the selected processes and turns its outcome into the result
 * page. onBoostStart marks the activity as boosting and notes the start time. Each onProgress
 * records which process is being worked on, so onPackageStopped can write that process to the
 * provider's process table. On finish or cancel it clears the boosting flag, logs the time taken
 * and the accessibility state, and opens BoostResultActivity through the activity.
 */
package com.renrenor.tools.booster.ui;

import android.content.ContentValues;
import android.os.SystemClock;

import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.tools.booster.model.db.ProviderContract;
import com.renrenor.tools.booster.service.BoostServiceCallbacks;
import com.renrenor.tools.booster.service.BoostServiceHelper;
import com.pexa.accessibility.monitor.AccessibilityChecker;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class RocketBoostCallback extends BoostTaskCallback {

    final BoostMainActivity activity;
    /**
     * The same list passed to boostController.boost, in the same order, so onProgress indexes map
     * onto it.
     */
    final ArrayList processes;
    /**
     * Elapsed-realtime start of the boost, -1 until onBoostStart runs. The durations logged at the
     * end are measured from it.
     */
    long startTime = -1;

    /**
     * Process from the latest onProgress call. onPackageStopped writes this process, not the
     * package name it is given.
     */
    private ProcessRunningInfo pendingInfo;

    RocketBoostCallback(BoostMainActivity activity, ArrayList processes) {
        this.activity = activity;
        this.processes = processes;
    }

    @Override
    public final void onBoostStart(BoostServiceCallbacks.BoostProgressInfo progress, List<String> whiteList) {
        // Setting this stops the activity's other boost entry points from starting a second boost.
        activity.boosting = true;
        BoostServiceHelper.updateProgress(activity.appContext, -1.0F);
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onBoostFinished() {
        BoostServiceHelper.updateMemory(activity.appContext, activity.availableMemory);
        // 统计
        StatsReporter.increment(activity.getApplicationContext(), 10008, 1);
        activity.boosting = false;
        // A finished boost reports the adapter's whole selected size and the number of processes
        // in the list.
        activity.startResultPage(activity.adapter.selectedSize, processes.size(), processes,
                activity.scanner == null ? null : activity.scanner.getNonStoppedPackages());

        long time = SystemClock.elapsedRealtime() - startTime;
        boolean accessibilityEnabled = AccessibilityChecker.isEnabled(activity.getApplicationContext());
        LauncherEventLogger.logBoostResult(activity.appContext, "complete", accessibilityEnabled, time, true, "rocket");
    }

    @Override
    public final void onBoostCanceled(String callerStr, int successes, int total, List<String> whitelist, boolean canceled) {
        long time = SystemClock.elapsedRealtime() - startTime;
        boolean accessibilityEnabled = AccessibilityChecker.isEnabled(activity.getApplicationContext());
        LauncherEventLogger.logBoostResult(activity.appContext, "cancel", accessibilityEnabled, time, true, "rocket");
        BoostServiceHelper.updateMemory(activity.appContext, -1L);
        // 统计
        StatsReporter.increment(activity.getApplicationContext(), 10009, 1);
        activity.boosting = false;
        // successes is treated as a 0-based index. For example, successes=2 with process memories
        // 100, 200, 300 and 400 sums the first three to 600 and reports 3 processes. A user cancel
        // (canceled true) stays on the page.
        if (!canceled) {
            // 跳转结果页
            int ramFree = 0;
            // successes是从0开始计数
            for (int i = 0; i <= successes && i < processes.size(); i++) {
                ProcessRunningInfo ri = (ProcessRunningInfo) processes.get(i);
                if (ri != null) {
                    ramFree += ri.memory;
                }
            }
            activity.startResultPage(ramFree, successes + 1, processes,
                    activity.scanner == null ? null : activity.scanner.getNonStoppedPackages());
        }
    }

    @Override
    public final void onProgress(String pkg, int index, int total, List<String> whitelist) {
        index -= 1;// index is 1-based
        // Out-of-range indexes are ignored. For example, index 1 selects processes.get(0), and an
        // index of 0 is skipped.
        if (processes != null && index >= 0 && index < processes.size()) {
            pendingInfo = (ProcessRunningInfo) processes.get(index);
        }
    }

    @Override
    public final void onPackageStopped(String pkg) {
        // Inserts a row with the package, its memory and today's date as yyyy-MM-dd. Any failure
        // is ignored so the boost keeps going.
        if (pendingInfo != null) {
            try {
                ContentValues ct = new ContentValues();
                ct.put("packageName", pendingInfo.packageName);
                ct.put("memory", pendingInfo.memory);
                ct.put("boostTime",
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                if (activity.contentResolver != null) {
                    activity.contentResolver.insert(ProviderContract.ProcessTable.CONTENT_URI, ct);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
