/*
 * Marker interface for timed ad callbacks, using the raw BaseAd type.
 */
package org.galvalor.stark.core.timed;

import org.galvalor.stark.core.BaseAd;

public interface TimedAdCallback extends BaseAd {
}
