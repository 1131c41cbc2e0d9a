package com.renrenor.launcher.stats.logger;

import android.os.Bundle;

import org.obvabex.common.XalContext;

/** Hands the app's events to the analytics pipeline (XalContext's event logger, module "launcher"). */
public final class AlexEventLogger {

    private static final AlexEventLogger INSTANCE = new AlexEventLogger();

    private AlexEventLogger() {
    }

    public static AlexEventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(int eventId, Bundle bundle) {
        XalContext.logEvent("launcher", eventId, bundle);
    }
}
