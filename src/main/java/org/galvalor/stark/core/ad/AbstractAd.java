/*
 * Abstract base for ads that hold one typed event listener and a displayed flag, and report
 * whether they are loaded.
 */
package org.galvalor.stark.core.ad;

public abstract class AbstractAd
    <EventListener extends org.galvalor.stark.openapi.AdListener, Parmeter>
    extends org.galvalor.stark.core.AdObject {

  /**
   * Set only through setListener; subclasses read it to report events.
   */
  protected EventListener listener;
  public boolean displayed;

  public abstract boolean isAdLoaded();


  /**
   * Final, so subclasses cannot change how the listener is stored; a later call replaces the
   * earlier listener, and null clears it.
   */
  public final void setListener(EventListener l) {
    this.listener = l;
  }
}
