/*
 * Sends numbered event bundles to the module logger named "trade_module", skipping silently when
 * no logger was obtained.
 */
package com.quameza.bridge;

import android.os.Bundle;

import org.zenlatec.analytics.biz.module.log.ModuleLogger;

public final class StatsLogger {
    private static ModuleLogger logger = ModuleLogger.get("trade_module");

    public static void logEvent(int key, Bundle value) {
        if (logger != null) {
            logger.log(key, value);
        }
    }
}
