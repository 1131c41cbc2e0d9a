package org.galvalor.stark.core;

import android.os.Bundle;

/**
 * Options of one ad load: extras handed to the sources, the time to wait for a group and to load a
 * source (0 = the unit's default), and the strategy tag sent with the strategy request.
 */
public class AdOptions {
    private final Bundle extras = new Bundle();
    private long waitTimeout;
    private long loadTimeout;
    private final String strategyTag = "";

    public Bundle getExtras() {
        return extras;
    }

    public long getWaitTimeout() {
        return waitTimeout;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public String getStrategyTag() {
        return strategyTag;
    }
}
