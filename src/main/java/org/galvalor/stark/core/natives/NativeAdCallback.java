/*
 * Callback contract for native ads: it receives the static native ad and the event handler that
 * reports its events.
 */
package org.galvalor.stark.core.natives;

import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.BaseAd;

public abstract interface NativeAdCallback extends BaseAd<BaseStaticNativeAd> {

  void setNativeAd(BaseStaticNativeAd nativeAd);

  @Override
  void setEventHandler(AdEventHandler handler);
}
