/*
 * Base for ads that expire a set time after loading and can be destroyed. Destroying marks the ad
 * and clears every pending callback and message on its handler, if it has one. Expiry uses the
 * same clock rule as placed ads.
 */
package org.galvalor.stark.core.timed;

import android.os.Handler;

public abstract class TimedAd <T> extends TimedAdBase {

  private Handler handler;
  public boolean destroyed;

  /**
   * The flag is set even when there is no handler, so callers can always check destroyed
   * afterwards.
   */
  public final void destroy() {
    this.destroyed = true;
    if (this.handler != null) {
      // Passing null removes every pending callback and message for this handler, not just one
      // kind.
      this.handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public final boolean isExpired() {
    long currentTime = System.currentTimeMillis();
    // For example, with loadedTime 1000 and expireDuration 500, a clock reading of 900 is already
    // expired because it is before the load time, and so is 1600.
    return currentTime < this.loadedTime || currentTime - this.loadedTime > this.expireDuration;
  }
}
