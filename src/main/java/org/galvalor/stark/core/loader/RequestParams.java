package org.galvalor.stark.core.loader;

import android.os.Bundle;

/**
 * One load's request: placement, unit, extras, timeouts, the strategy's ids, the load mode (1 one
 * group, 2 a group with several sources, 0 one source per group) and the index of the group after
 * the current one (-1 none).
 */
public final class RequestParams {
    public String placementId;
    public String adUnitId;
    public Bundle extras;
    public long waitTimeout;
    public long loadTimeout;
    public String requestId;
    public String strategyId;
    public int loadMode;
    public int nextGroupIndex = -1;
    public boolean needPreloadImage;
    public boolean needPreparePrivacy;
}
