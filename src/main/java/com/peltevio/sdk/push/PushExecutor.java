package com.peltevio.sdk.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push SDK's single background thread.
 */
public final class PushExecutor {
    private static final PushExecutor INSTANCE = new PushExecutor();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PushExecutor getInstance() {
        return INSTANCE;
    }
}
