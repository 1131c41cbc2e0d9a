/*
 * Concrete, final native ad data type used as the second type argument of timed ads.
 */
package org.galvalor.stark.core.timed;

import org.galvalor.stark.core.ad.NativeAdImpl;

public final class StandardAd extends NativeAdImpl {
}
