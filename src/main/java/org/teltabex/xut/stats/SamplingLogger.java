/*
 * Logs string key/value pairs as separate "LokiSDK" events, each gated by
 * SamplingUserUtil.hitSamplingUser. logLimitedParams decides which pairs of a map get logged.
 * ParamLogger.logPair wraps one pair in a Bundle, and logEventIfSampled runs the sampling check
 * before passing the event to XalContext.logEvent.
 */
package org.teltabex.xut.stats;

import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.SamplingUserUtil;

public final class SamplingLogger
{
  /**
   * These keys are logged first in logLimitedParams and are left out of its ordinary key list, so
   * none of them is logged twice.
   */
  private static final String[] reservedKeys = { "gpsi", "competitor", "channel" };
  
  public static void logEventIfSampled(int eventId, Bundle params)
  {
    // Events that miss the sample are dropped without any result to the caller.
    if (!SamplingUserUtil.hitSamplingUser(XalContext.getContext(), 40, 50, 100)) {
      return;
    }
    XalContext.logEvent("LokiSDK", eventId, params);
  }
  
  /**
   * A null key returns false, since no reserved key equals null.
   */
  private static boolean isExcludedKey(String key)
  {
    String[] keys = reservedKeys;
    int j = keys.length;
    int i = 0;
    while (i < j)
    {
      if (keys[i].equals(key)) {
        return true;
      }
      i += 1;
    }
    return false;
  }
  
  /**
   * Logs at most 20 entries: reserved keys first, then the other keys in map order,
   * the last one of them picked at random.
   */
  public static void logLimitedParams(Map<String, String> params)
  {
    // A null or empty map logs nothing.
    if (params != null)
    {
      if (params.isEmpty()) {
        return;
      }
      int chosenCnt = 0;
      // Maps of up to 20 entries are logged in full, reserved keys included, in the map's
      // iteration order.
      if (params.entrySet().size() <= 20)
      {
        for (Map.Entry<String, String> entry : params.entrySet()) {
          ParamLogger.logPair(entry.getKey(), entry.getValue());
        }
        return;
      }
      String[] reserved = reservedKeys;
      int j = reserved.length;
      int i = 0;
      while (i < j)
      {
        String str = reserved[i];
        if (params.containsKey(str))
        {
          ParamLogger.logPair(str, params.get(str));
          chosenCnt += 1;
        }
        i += 1;
      }
      // The budget left after reserved keys; if two reserved keys were found, 18 ordinary pairs
      // follow.
      i = 20 - chosenCnt;
      List<String> keys = new LinkedList<>();
      for (Map.Entry<String, String> entry : params.entrySet()) {
        if (!isExcludedKey(entry.getKey())) {
          keys.add(entry.getKey());
        }
      }
      int k = 0;
      // With a budget of 18, the first 17 keys come from the front of the list and the 18th is
      // drawn at random from the rest. The map holds at least 21 entries and at most three are
      // reserved, so the list always has at least one more key than the budget.
      while (k < i)
      {
        // True only on the final pass, when one slot is left.
        if (i - k < 2)
        {
          int index = (int)(Math.random() * keys.size());
          String key = keys.get(index);
          ParamLogger.logPair(key, params.get(key));
          keys.remove(index);
        }
        else
        {
          String key = keys.get(0);
          ParamLogger.logPair(key, params.get(key));
          keys.remove(0);
        }
        k += 1;
      }
    }
  }
  
  public static final class ParamLogger
  {
    public static void logPair(String key, String value)
    {
      Bundle bundle = new Bundle();
      bundle.putString("keywords_key_s", key);
      bundle.putString("keywords_value_s", value);
      // Every pair goes out under the same event id with fixed bundle keys, so one map can produce
      // up to 20 events.
      SamplingLogger.logEventIfSampled(84036725, bundle);
    }
  }
}
