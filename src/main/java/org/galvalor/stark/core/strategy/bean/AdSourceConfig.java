package org.galvalor.stark.core.strategy.bean;

import org.galvalor.stark.openapi.AdType;

/**
 * One ad source of a strategy group: its source key (e.g. "ath"), priority (lower first) and ad
 * type.
 */
public final class AdSourceConfig {
    public String key;
    public int priority;
    public AdType adType;
    /**
     * The source's own settings (e.g. its placement id).
     */
    public String classData;

    public int getPriority() {
        return priority;
    }
}
