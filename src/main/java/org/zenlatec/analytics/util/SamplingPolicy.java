/*
 * Gives yes/no sampling decisions. sampleByStage draws a fresh random number on each call, with
 * odds set by the stage and by whether the current minute is in TimeWindowUtil's sampling window.
 * The other methods pass SamplingUserUtil.hitSamplingUser a rate that is either fixed or read from
 * SamplingRates or HourlySamplingRates.
 */
package org.zenlatec.analytics.util;

import android.content.Context;

import java.util.Random;

import org.zenlatec.analytics.biz.HourlySamplingRates;
import org.zenlatec.analytics.biz.SamplingRates;
import org.obvabex.common.utils.SamplingUserUtil;

public final class SamplingPolicy
{
  /**
   * One shared, unseeded Random serves every sampleByStage call.
   */
  private static Random random = new Random();
  
  /**
   * nextInt(100) + 1 yields 1 to 100, so "<= 5" accepts 5 of 100 draws. In the window stage 1
   * passes 5% of the time and stages 2 and 3 pass 10%; outside it they pass 20% and 40%. Any other
   * stage always passes.
   */
  public static boolean sampleByStage(int paramInt)
  {
    if (TimeWindowUtil.isInSamplingWindow())
    {
      if (paramInt == 1) {
        paramInt = random.nextInt(100) + 1;
        if (paramInt <= 5) {
          return true;
        }
        return false;
      }
      if ((paramInt == 2) || (paramInt == 3))
      {
        paramInt = random.nextInt(100) + 1;
        if (paramInt <= 10) {
          return true;
        }
        return false;
      }
      return true;
    }
    if (paramInt == 1)
    {
      paramInt = random.nextInt(100) + 1;
      if (paramInt <= 20) {
        return true;
      }
      return false;
    }
    if ((paramInt == 2) || (paramInt == 3))
    {
      paramInt = random.nextInt(100) + 1;
      if (paramInt <= 40) {
        return true;
      }
      return false;
    }
    return true;
  }
  
  public static boolean allowProcessStart(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, SamplingRates.getPrimaryRate(context));
  }
  
  public static boolean allowProcessDuration(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, SamplingRates.getSecondaryRate(context));
  }
  
  public static boolean allowServerUrls(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, SamplingRates.getTertiaryRate(context));
  }
  
  public static boolean allowDependencyInfo(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, SamplingRates.getQuaternaryRate(context));
  }
  
  public static boolean allowGmsVersion(Context context)
  {
    // These methods pass a fixed rate instead of reading a configured one.
    return SamplingUserUtil.hitSamplingUser(context, 10);
  }
  
  public static boolean isSampledAtHundred(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, 100);
  }
  
  public static boolean isSampledAtOnePercent(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, 1);
  }
  
  /**
   * Passes the same fixed rate as isSampledAtOnePercent.
   */
  public static boolean isSampledAtOnePercentAlt(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, 1);
  }
  
  public static boolean isSampledByHourPlanA(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, HourlySamplingRates.getPrimaryRate(context));
  }
  
  public static boolean isSampledByHourPlanB(Context context)
  {
    return SamplingUserUtil.hitSamplingUser(context, HourlySamplingRates.getSecondaryRate(context));
  }
}
