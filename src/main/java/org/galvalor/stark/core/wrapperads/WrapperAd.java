package org.galvalor.stark.core.wrapperads;

import org.galvalor.stark.core.AdResult;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;

/**
 * What one ad source delivered; its priority is the source's (lower first).
 */
public class WrapperAd implements AdResult {
    public BaseStaticNativeAd<?> nativeAd;
    public BaseStaticNativeAd<?> secondaryAd;
    public BaseStaticNativeAd<?> fallbackAd;

    public boolean isExpired() {
        return nativeAd == null || nativeAd.isExpired();
    }

    public int getPriority() {
        return nativeAd == null ? Integer.MAX_VALUE : nativeAd.getWeight();
    }
}
