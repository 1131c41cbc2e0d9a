/*
 * Records the time each key was last seen and reports the elapsed time for keys seen within the
 * last six hours. All access locks the class. Each record or lookup may start a background sweep,
 * at most once every two hours, which drops entries that have expired or carry a time in the
 * future.
 */
package org.zenlatec.analytics.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import base.exec.TaskExecutors;

public class ThrottleRecords
{
  /**
   * Static and shared by the whole process; between sweeps it grows with each new key.
   */
  private static final HashMap<String, Long> timestamps = new HashMap<>(20);
  private static long lastCleanupTime = System.currentTimeMillis();
  
  public static synchronized void recordTime(String key)
  {
    // Recording a key again replaces its earlier time.
    timestamps.put(key, Long.valueOf(System.currentTimeMillis()));
    cleanupExpired();
  }
  
  // returns the elapsed time if it is within 6 hours, otherwise -1
  public static synchronized long getElapsedSince(String key)
  {
    if (timestamps.containsKey(key))
    {
      long recordedTime = timestamps.get(key).longValue();
      long time = System.currentTimeMillis();
      if (time >= recordedTime)
      {
        time -= recordedTime;
        // 21600000 ms is six hours; a key recorded 1000 ms ago returns 1000, while one recorded
        // seven hours ago is removed and -1 is returned. A time in the future also gives -1 but
        // stays in the map until a sweep.
        if (time <= 21600000L) {
          return time;
        }
        timestamps.remove(key);
      }
    }
    cleanupExpired();
    return -1L;
  }
  
  private static synchronized void cleanupExpired()
  {
    // lastCleanupTime is set as soon as the sweep is scheduled, so no further sweep is scheduled
    // for two hours, even before this one has run.
    if (System.currentTimeMillis() - lastCleanupTime > TimeUnit.HOURS.toMillis(2L))
    {
      TaskExecutors.EXECUTOR.execute(new Runnable()
      {
        @Override
        public final void run()
        {
          long now = System.currentTimeMillis();
          // The sweep runs on another thread after the caller has released the lock, so it takes
          // the class lock itself.
          synchronized (ThrottleRecords.class)
          {
            Iterator<Map.Entry<String, Long>> iterator = ThrottleRecords.timestamps.entrySet().iterator();
            while (iterator.hasNext())
            {
              long recordedTime = iterator.next().getValue().longValue();
              if (recordedTime > now) {
                iterator.remove();
              } else if (now - recordedTime > 21600000L) {
                iterator.remove();
              }
            }
          }
        }
      });
      lastCleanupTime = System.currentTimeMillis();
    }
  }
}
