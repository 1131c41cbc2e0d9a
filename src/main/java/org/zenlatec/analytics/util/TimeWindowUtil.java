/*
 * Clock-based checks: whether the app was first installed within a configured interval, and
 * whether the current minute falls in fixed parts of the hour.
 */
package org.zenlatec.analytics.util;

import android.content.Context;

import java.util.Calendar;

import org.zenlatec.analytics.AnalyticsProp;

public final class TimeWindowUtil
{
  public static boolean isJustInstalled(Context paramContext)
  {
    long firstInstallTime = AppPackageUtil.getFirstInstallTime(paramContext);
    // A failed install-time lookup gives 0, making the difference the whole current epoch time, so
    // the result is false unless the interval is at least that large.
    return System.currentTimeMillis() - firstInstallTime < AnalyticsProp.MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL.getLongValue();
  }
  
  public static boolean isInEarlyHalfHour()
  {
    boolean bool2 = false;
    boolean bool1 = bool2;
    try
    {
      // The range 0 to 30 inclusive covers 31 minutes.
      int minute = Calendar.getInstance().get(Calendar.MINUTE);
      bool1 = bool2;
      if (minute >= 0)
      {
        bool1 = bool2;
        if (minute <= 30) {
          bool1 = true;
        }
      }
    }
    catch (Exception e) {}
    return bool1;
  }
  
  static boolean isInSamplingWindow()
  {
    try
    {
      int minute = Calendar.getInstance().get(Calendar.MINUTE);
      // Minutes 0 to 9 and 30 to 39 make 20 of every 60 minutes; 10:35 is inside and 10:45 is not.
      if (((minute >= 0) && (minute <= 9)) || ((minute >= 30) && (minute <= 39))) {
        return true;
      }
      return false;
    }
    catch (Exception e) {}
    return false;
  }
}
