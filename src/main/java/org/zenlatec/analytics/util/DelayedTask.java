/*
 * Runs a continuation on TaskExecutors.EXECUTOR after a Bolts delay, then chains a second
 * continuation that reads any error and drops it. Failures therefore end the chain quietly with a
 * null result.
 */
package org.zenlatec.analytics.util;

import base.exec.TaskExecutors;
import bolts.Continuation;
import bolts.Task;

public final class DelayedTask
{
  public static void runDelayed(long delayMillis, Continuation<Void, Void> continuation)
  {
    Task.delay(delayMillis).continueWith(continuation, TaskExecutors.EXECUTOR).continueWith(new Continuation<Void, Object>()
    {
      @Override
      public final Object then(Task<Void> task)
        throws Exception
      {
        if (task != null) {
          task.getError();
        }
        return null;
      }
    });
  }
}
