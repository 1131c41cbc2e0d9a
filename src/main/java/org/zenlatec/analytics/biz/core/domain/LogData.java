package org.zenlatec.analytics.biz.core.domain;

import android.os.Bundle;

/**
 * One entry of the small-batch log channel; kept on disk like AppEvent.
 */
public class LogData extends AppEvent {
    private static final long serialVersionUID = 1L;

    public LogData(String moduleName, int eventName, Bundle bundle) {
        super(moduleName, eventName, bundle);
    }
}
