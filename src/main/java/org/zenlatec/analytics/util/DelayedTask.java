package org.zenlatec.analytics.util;

import base.exec.TaskExecutors;
import bolts.Continuation;
import bolts.Task;

public final class DelayedTask
{
  /**
   * The delay is in milliseconds, and the continuation runs on TaskExecutors.EXECUTOR. The last
   * step reads the task's error and discards it, so failures never reach the caller.
   */
  public static void runDelayed(long paramLong, Continuation<Void, Void> continuation)
  {
    Task.delay(paramLong).continueWith(continuation, TaskExecutors.EXECUTOR).continueWith(new Continuation<Void, Object>()
    {
      @Override
      public final Object then(Task<Void> paramAnonymousTask)
        throws Exception
      {
        if (paramAnonymousTask != null) {
          paramAnonymousTask.getError();
        }
        return null;
      }
    });
  }
}
