package com.renrenor.global.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's shared executors: one for ordinary work, one low-priority for background work. */
public final class ThreadPools {

    public static final Executor defaultExecutor = create("default", 4, Thread.NORM_PRIORITY);

    public static final Executor backgroundExecutor = create("background", 2, Thread.MIN_PRIORITY);

    private ThreadPools() {
    }

    private static ExecutorService create(final String name, int threads, final int priority) {
        final AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                t.setPriority(priority);
                return t;
            }
        });
    }
}
