package com.zalrelin.guide.view;

import android.app.Activity;

/**
 * One way of presenting the privacy guide.
 */
public abstract class Guide {
    protected final Activity activity;

    protected Guide(Activity activity) {
        this.activity = activity;
    }

    public abstract void show();
}
