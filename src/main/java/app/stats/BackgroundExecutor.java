package app.stats;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the channels' uploads off their handler threads.
 */
public final class BackgroundExecutor {
    public static final Executor executor = Executors.newCachedThreadPool();
}
