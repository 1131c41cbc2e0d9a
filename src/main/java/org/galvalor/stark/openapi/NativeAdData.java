package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdResult;
import org.galvalor.stark.core.wrapperads.WrapperAd;

/**
 * What a NativeAdLoader delivers: the loaded source ad.
 */
public class NativeAdData implements AdResult {
    public WrapperAd wrapperAd;
}
