package com.selritec.cache.support;

import android.content.Context;

/** The app's side of the cleaner library: the context the cleaner works with. */
public class RubbishProvider {

    public final Context context;

    public RubbishProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
