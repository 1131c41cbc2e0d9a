/*
 * Configures an event dispatcher channel named "ab_ch" with type 1, storing its events in a table
 * named after the current process.
 */
package app.analytics.channel;

import org.obvabex.common.utils.ProcessUtil;

public final class AbChannel extends EventDispatcher {
    @Override
    public final String getLogTableName() {
        return ProcessUtil.getCurrentProcessName() + "_ab_el";
    }

    @Override
    public final String getChannelName() {
        return "ab_ch";
    }

    @Override
    public final int getChannelType() {
        return 1;
    }
}
