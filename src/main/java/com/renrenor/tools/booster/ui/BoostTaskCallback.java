package com.renrenor.tools.booster.ui;

import com.renrenor.tools.booster.service.BoostServiceCallbacks;

import java.util.List;

/**
 * Receives the events of one boost, on the main thread. index in onProgress is 1-based.
 */
public abstract class BoostTaskCallback {

    public void onBoostStart(BoostServiceCallbacks.BoostProgressInfo progress, List<String> whiteList) {
    }

    public void onProgress(String pkg, int index, int total, List<String> whiteList) {
    }

    public void onPackageStopped(String pkg) {
    }

    public void onBoostFinished() {
    }

    /** The boost stopped early: successes apps were stopped of total; canceled by the user. */
    public void onBoostCanceled(String caller, int successes, int total, List<String> whiteList, boolean canceled) {
    }
}
