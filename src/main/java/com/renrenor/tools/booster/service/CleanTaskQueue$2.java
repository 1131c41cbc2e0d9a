package com.renrenor.tools.booster.service;

import android.os.Handler;
import android.os.Looper;

import com.pexa.taskmanager.TaskManagerHelper;

import java.util.List;

/**
 * The queue's worker: stops each task's packages in turn and tells the task's listener on the main
 * thread (start, progress before each package, frozen after it, complete); ends when the queue is
 * empty.
 */
public final class CleanTaskQueue$2 extends Thread {
    final CleanTaskQueue queue;
    private final Handler main = new Handler(Looper.getMainLooper());

    public CleanTaskQueue$2(CleanTaskQueue queue) {
        super("clean-task-queue");
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            final CleanTaskQueue.CleanTask task;
            synchronized (queue.tasks) {
                if (queue.tasks.isEmpty()) {
                    queue.running = false;
                    return;
                }
                task = queue.tasks.remove(0);
            }
            final List<String> packages = task.packageNames;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (task.callback != null) {
                        task.callback.onStart(task, packages);
                    }
                }
            });
            for (int i = 0; i < packages.size(); i++) {
                final String pkg = packages.get(i);
                final int index = i + 1;
                final int progress = index * 100 / packages.size();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task.callback != null) {
                            task.callback.onProgress(pkg, index, progress, packages);
                        }
                    }
                });
                TaskManagerHelper.stopPackage(queue.context, pkg);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (task.callback != null) {
                            task.callback.onPackageFrozen(pkg);
                        }
                    }
                });
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (task.callback != null) {
                        task.callback.onComplete();
                    }
                }
            });
        }
    }
}
