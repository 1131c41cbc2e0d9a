/*
 * Base for ads tied to a placement, fixing the listener type to AdListener and the second type to
 * NativeAdImpl. It decides expiry from the load time and the expiry duration inherited from
 * AdObject. It also prints a multi-line debug summary of its config and state. The handler and
 * prepared fields are public state for subclasses and callers to set.
 */
package org.galvalor.stark.core.ad;

import android.os.Handler;

import org.galvalor.stark.openapi.AdListener;

public abstract class AbstractPlacedAd <T> extends AbstractAd<AdListener, NativeAdImpl> {

  public String placementId;
  public Handler handler;
  public boolean prepared;

  /**
   * Final, so every placed ad expires the same way.
   */
  @Override
  public final boolean isExpired() {
    long currentTime = System.currentTimeMillis();
    // An ad counts as expired if the clock now reads earlier than its load time or more than
    // expireDuration has passed. For example, with loadedTime 1000 and expireDuration 500, 1500
    // gives 500, which is not over 500, so it is still valid, while 1600 gives 600 and is expired.
    return currentTime < this.loadedTime || currentTime - this.loadedTime > this.expireDuration;
  }

  @Override
  public String toString() {
    // Each adConfig field falls back to an empty string when adConfig is null, so this never
    // throws for a missing config; it still calls isExpired and isAdLoaded.
    return new StringBuilder()
        .append(this.adConfig != null ? this.adConfig.toString() : "")
        .append("\n getOfferClass = ")
        .append(this.adConfig != null ? this.adConfig.offerClass : "")
        .append("\n getAdPositionId = ")
        .append(this.adConfig != null ? this.adConfig.adPositionId : "")
        .append("\n getUnitId = ")
        .append(this.adConfig != null ? this.adConfig.unitId : "")
        .append("\n isExpired = ")
        .append(isExpired())
        .append("\n getPlacementID = ")
        .append(this.placementId)
        .append("\n isDisplayed = ")
        .append(this.displayed)
        .append("\n isAdLoaded = ")
        .append(isAdLoaded())
        .toString();
  }
}
