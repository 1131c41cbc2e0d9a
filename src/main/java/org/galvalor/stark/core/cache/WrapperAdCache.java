package org.galvalor.stark.core.cache;

import org.galvalor.stark.core.wrapperads.WrapperAd;

/**
 * The process-wide cache of loaded native ads.
 */
public final class WrapperAdCache extends Cache<WrapperAd> {
    private static final WrapperAdCache INSTANCE = new WrapperAdCache();

    public static WrapperAdCache getInstance() {
        return INSTANCE;
    }
}
