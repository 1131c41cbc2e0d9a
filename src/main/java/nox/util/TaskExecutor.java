package nox.util;

import bolts.Task;

import java.util.concurrent.Callable;

/**
 * Runs work on the main thread (toasts need a Looper).
 */
public final class TaskExecutor {
    public static <T> Task<T> execute(Callable<T> callable) {
        return Task.call(callable, Task.UI_THREAD_EXECUTOR);
    }
}
