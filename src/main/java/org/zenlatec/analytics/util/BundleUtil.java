package org.zenlatec.analytics.util;

import android.os.Bundle;

import base.bundle.UploadGate;

public final class BundleUtil {
  /**
   * Only Integer and Long count as integral; Short and Byte return false.
   */
  public static boolean isIntegral(Object value) {
    return (value instanceof Integer || value instanceof Long);
  }
  
  public static boolean isFloating(Object value) {
    return (value instanceof Double || value instanceof Float);
  }
  
  /**
   * Each key of src is passed with its value, together with both bundles, to
   * UploadGate.putValue.
   */
  public static void copyBundle(Bundle dst, Bundle src) {
    for (String key : src.keySet())
      UploadGate.putValue(key, src.get(key), dst, src); 
  }
}
