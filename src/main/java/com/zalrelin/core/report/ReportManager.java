package com.zalrelin.core.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the guide's report work in order on one background thread. */
public final class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }
}
