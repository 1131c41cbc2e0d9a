package org.zenlatec.analytics.util;

import android.os.Bundle;

import base.bundle.UploadGate;

public final class BundleUtil {
  /**
   * Only Integer and Long count as integral; Short and Byte return false.
   */
  public static boolean isIntegral(Object paramObject) {
    return (paramObject instanceof Integer || paramObject instanceof Long);
  }
  
  public static boolean isFloating(Object paramObject) {
    return (paramObject instanceof Double || paramObject instanceof Float);
  }
  
  /**
   * Each key of paramBundle2 is passed with its value, together with both bundles, to
   * UploadGate.putValue.
   */
  public static void copyBundle(Bundle paramBundle1, Bundle paramBundle2) {
    for (String str : paramBundle2.keySet())
      UploadGate.putValue(str, paramBundle2.get(str), paramBundle1, paramBundle2); 
  }
}
