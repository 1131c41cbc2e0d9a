/*
 * Native ad data type used as the second type argument of placed ads; it adds nothing to
 * NativeAdData.
 */
package org.galvalor.stark.core.ad;

import org.galvalor.stark.core.natives.NativeAdData;

public class NativeAdImpl extends NativeAdData {
  @Override
  public String toString() {
    return super.toString();
  }
}
