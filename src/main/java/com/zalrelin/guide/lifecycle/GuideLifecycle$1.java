package com.zalrelin.guide.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalrelin.core.FantasyCore;

/**
 * Marks the guide's dialog state from the activities' lifecycle: when the consent screen is in
 * front, the guide counts as shown.
 */
public final class GuideLifecycle$1 implements Application.ActivityLifecycleCallbacks {

    private final Application application;

    public GuideLifecycle$1(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof com.zalrelin.manager.activity.FantasyConsentActivity) {
            FantasyCore.dialogShown = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
