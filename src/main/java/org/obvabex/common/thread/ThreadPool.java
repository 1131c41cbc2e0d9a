package org.obvabex.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process-wide pool for background work.
 */
public final class ThreadPool {

    private static volatile ThreadPool instance;

    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThreadPool-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
