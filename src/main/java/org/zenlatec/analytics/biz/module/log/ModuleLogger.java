package org.zenlatec.analytics.biz.module.log;

import android.os.Bundle;

import org.zenlatec.analytics.biz.log.impl.AlexLogger;

/**
 * A feature module's event log; the events go through the module's AlexLogger.
 */
public final class ModuleLogger {
    private final AlexLogger logger;

    private ModuleLogger(String module) {
        this.logger = AlexLogger.get(module);
    }

    public static ModuleLogger get(String module) {
        return new ModuleLogger(module);
    }

    public void log(int eventId, Bundle bundle) {
        logger.logEvent(eventId, bundle);
    }
}
