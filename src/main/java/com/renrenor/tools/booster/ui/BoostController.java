package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pexa.accessibility.monitor.AccessibilityChecker;
import com.pexa.taskmanager.TaskManagerHelper;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.service.BoostServiceCallbacks;

import org.obvabex.common.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a boost: stops the given apps one after another on a worker thread and reports each step
 * to the callback on the main thread. startBoost asks for the accessibility guide first when the
 * service is off (once per controller), else tells the page to boost.
 */
public class BoostController {

    public interface BoostControllerCallback {
        void onAccessibilityGuide();

        void onBoost();
    }

    public final Context context;
    final String page;
    public BoostControllerCallback callback;
    /** Turbo boost: stop every app the scan found, not only the ticked ones. */
    public boolean forceTurbo;
    /** The page freezes apps through the accessibility service (battery saver). */
    public boolean needAccessibility;
    private boolean guideAsked;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BoostController(Context context, String page) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.page = page;
    }

    public boolean isAccessibilityEnabled() {
        return AccessibilityChecker.isEnabled(context);
    }

    public boolean isTurboEnabled() {
        return forceTurbo || isAccessibilityEnabled();
    }

    public void startBoost() {
        if (callback == null) {
            return;
        }
        if (!guideAsked && AccessibilityChecker.isSupported() && !isAccessibilityEnabled()) {
            guideAsked = true;
            callback.onAccessibilityGuide();
        } else {
            callback.onBoost();
        }
    }

    public void startBoost(ArrayList<ProcessRunningInfo> processes, BoostTaskCallback taskCallback, boolean showProgress) {
        boost(processes, taskCallback, showProgress);
    }

    /** Stops the apps in order; showProgress is accepted for the pages' progress views. */
    public void boost(List<ProcessRunningInfo> processes, final BoostTaskCallback taskCallback, boolean showProgress) {
        final List<ProcessRunningInfo> list = new ArrayList<>(processes);
        final List<String> whiteList = new ArrayList<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                taskCallback.onBoostStart(new BoostServiceCallbacks.BoostProgressInfo(list.size()), whiteList);
            }
        });
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    final String pkg = list.get(i).packageName;
                    final int index = i + 1;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            taskCallback.onProgress(pkg, index, list.size(), whiteList);
                        }
                    });
                    TaskManagerHelper.stopPackage(context, pkg);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            taskCallback.onPackageStopped(pkg);
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        taskCallback.onBoostFinished();
                    }
                });
            }
        });
    }
}
