package com.valdeza.data;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.pexa.taskmanager.processclear.ProcessScanTask;

import java.util.List;

/**
 * Hands a finished scan to the loader.
 */
public final class BatteryAppsLoader$2 implements ProcessScanTask.Callback {
    final BatteryAppsLoader loader;

    public BatteryAppsLoader$2(BatteryAppsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onScanFinished(List<ProcessRunningInfo> processes) {
        loader.onScanned(processes);
    }
}
