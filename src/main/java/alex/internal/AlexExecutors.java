package alex.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The analytics SDK's own worker thread.
 */
public final class AlexExecutors {
    public static final Executor executor = Executors.newSingleThreadExecutor();
}
