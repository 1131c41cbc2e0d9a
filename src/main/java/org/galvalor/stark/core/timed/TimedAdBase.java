/*
 * Package-private base that fixes timed ads to an AdSpec listener and StandardAd data.
 */
package org.galvalor.stark.core.timed;

import org.galvalor.stark.core.ad.AbstractAd;
import org.galvalor.stark.openapi.AdSpec;

abstract class TimedAdBase extends AbstractAd<AdSpec, StandardAd> {
}
