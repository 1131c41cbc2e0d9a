package app.stats;

import java.util.concurrent.Executor;

/**
 * The small-batch channel's upload executor: the same pool as BackgroundExecutor.
 */
public final class AppExecutors {
    public static final Executor executor = BackgroundExecutor.executor;
}
