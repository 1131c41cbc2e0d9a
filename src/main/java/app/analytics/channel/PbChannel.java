/*
 * Configures channel "pb_ch" with type 0 and a per-process table, and exposes uploadNow, which
 * only calls flush.
 */
package app.analytics.channel;

import org.obvabex.common.utils.ProcessUtil;

public final class PbChannel extends EventDispatcher {
    @Override
    public final String getLogTableName() {
        return ProcessUtil.getCurrentProcessName() + "_pb_el";
    }

    @Override
    public final String getChannelName() {
        return "pb_ch";
    }

    @Override
    public final int getChannelType() {
        return 0;
    }

    public final void uploadNow() {
        flush();
    }
}
