package com.renrenor.tools.booster.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stop tasks waiting for the worker thread (CleanTaskQueue$2), which runs them one by one.
 */
public class CleanTaskQueue {
    final Context context;
    public final List<CleanTask> tasks = new ArrayList<>();
    public volatile boolean running;
    public Thread workerThread;

    public CleanTaskQueue(Context context) {
        this.context = context;
    }

    /** Packages to stop, in order, and who hears about it (cleared to stop listening). */
    public static class CleanTask {
        public volatile ProcessCleaner.Listener callback;
        public List<String> packageNames;

        public static CleanTask create(List<String> packageNames, ProcessCleaner.Listener callback) {
            CleanTask task = new CleanTask();
            task.packageNames = packageNames;
            task.callback = callback;
            return task;
        }
    }
}
