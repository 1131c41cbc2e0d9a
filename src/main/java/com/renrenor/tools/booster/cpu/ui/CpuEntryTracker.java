package com.renrenor.tools.booster.cpu.ui;

import android.os.Bundle;

import com.renrenor.launcher.stats.logger.AlexEventLogger;

/**
 * Logs where the CPU cooler was entered from (boost, notification, task, menu).
 */
public final class CpuEntryTracker {

    private CpuEntryTracker() {
    }

    public static void track(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "cpu_cooler_enter");
        bundle.putString("from_source_s", source);
        AlexEventLogger.getInstance().logEvent(67262581, bundle);
    }
}
