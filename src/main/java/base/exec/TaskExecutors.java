package base.exec;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background pool for the analytics helpers' delayed and cleanup work.
 */
public final class TaskExecutors {
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();
}
