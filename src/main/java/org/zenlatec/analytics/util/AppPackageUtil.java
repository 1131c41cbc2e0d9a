/*
 * Reads facts about the app's own package from PackageManager: the first install time, the first
 * 16 bytes of the first signature and the display label. getPackageInfo swallows lookup failures
 * and returns null, which getFirstInstallTime turns into 0.
 */
package org.zenlatec.analytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class AppPackageUtil
{
  private static PackageInfo getPackageInfo(Context paramContext)
  {
    PackageInfo info = null;
    try
    {
      info = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    }
    catch (Exception e) {}
    return info;
  }
  
  static long getFirstInstallTime(Context paramContext)
  {
    PackageInfo info = getPackageInfo(paramContext);
    if (info != null) {
      return info.firstInstallTime;
    }
    return 0L;
  }
  
  public static byte[] getSignatureBytes(Context paramContext)
  {
    try
    {
      byte[] arrayOfByte = new byte[16];
      // 64 is the value of PackageManager.GET_SIGNATURES.
      Signature[] arrayOfSignature = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 64).signatures;
      if (arrayOfSignature != null) {
        // Only the first signature is used, cut to its first 16 bytes.
        System.arraycopy(arrayOfSignature[0].toByteArray(), 0, arrayOfByte, 0, 16);
        return arrayOfByte;
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    // Reached when the package is not found or the signatures array is null.
    return null;
  }
  
  public static String getAppName(Context paramContext)
  {
    // A label resource id of 0 means the label is not a resource, so loadLabel is used; otherwise
    // the string is read from the app's resources.
    int labelRes = getPackageInfo(paramContext).applicationInfo.labelRes;
    if (labelRes == 0) {
      return getPackageInfo(paramContext).applicationInfo.loadLabel(paramContext.getPackageManager()).toString();
    }
    return paramContext.getResources().getString(labelRes);
  }
}
