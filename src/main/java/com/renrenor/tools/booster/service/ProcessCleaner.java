package com.renrenor.tools.booster.service;

import android.content.Context;

import java.util.List;

/**
 * Stops (freezes) apps through its task queue; a Listener hears each step.
 */
public class ProcessCleaner {
    public final CleanTaskQueue taskQueue;

    public ProcessCleaner(Context context) {
        this.taskQueue = new CleanTaskQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Hears a stop task; keeps the boost progress (BoostProgressStore) up to date. floatWindow is
     * the progress window when one is shown.
     */
    public static class Listener {
        protected final Context context;
        public BoostFloatWindow floatWindow;

        public Listener(Context context) {
            this.context = context;
        }

        public void onStart(CleanTaskQueue.CleanTask task, List<String> packageNames) {
            BoostProgressStore.setProgress(context, 0f);
        }

        public void onProgress(String packageName, int index, int progress, List<String> packageNames) {
            BoostProgressStore.setProgress(context, progress / 100f);
        }

        public void onPackageFrozen(String packageName) {
        }

        public void onComplete() {
            BoostProgressStore.setProgress(context, 1f);
        }

        public void onCancel(String packageName, int index, int total, List<String> packageNames, boolean showNotification) {
            BoostProgressStore.setProgress(context, -1f);
        }

        public void onStop() {
        }
    }
}
