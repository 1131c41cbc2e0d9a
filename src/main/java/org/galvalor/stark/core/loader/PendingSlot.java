package org.galvalor.stark.core.loader;

import org.galvalor.stark.core.strategy.bean.AdSourceConfig;

/**
 * A source of a group that is being requested.
 */
final class PendingSlot {
    AdSourceConfig adSource;
    int priority;
    String key;
}
