/*
 * Ad data for native ads: it adds the container type and the native style to the base AdData. Both
 * have defaults, and they are included in the debug string.
 */
package org.galvalor.stark.core.natives;

import org.galvalor.stark.core.AdData;
import org.galvalor.stark.openapi.AdEnums;

public class NativeAdData extends AdData {
  /**
   * Defaults to UN_KNOW until a container type is assigned.
   */
  public AdEnums.ContainerType containerType = AdEnums.ContainerType.UN_KNOW;
  public AdEnums.NativeStyle nativeStyle = AdEnums.NativeStyle.NATIVE_CARD;

  @Override
  public String toString() {
    // Adds the native fields and the inherited shouldPrepareIcon and shouldPrepareBanner flags
    // after the base AdData text.
    return super.toString() +
        "\n NativeAdContainerType =" +
        this.containerType + "\n mNativeAdStyle =" + this.nativeStyle + "\n shouldPrepareIcon ="
        + this.shouldPrepareIcon + "\n shouldPrepareBanner =" + this.shouldPrepareBanner;
  }
}
