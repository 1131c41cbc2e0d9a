/*
 * Marker interface that ties ad callbacks to the raw BaseAd type and adds no members.
 */
package org.galvalor.stark.core.ad;

import org.galvalor.stark.core.BaseAd;

public interface AdCallback extends BaseAd {
  
}
