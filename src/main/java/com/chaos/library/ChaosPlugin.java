package com.chaos.library;

import android.content.Context;

import com.chaos.library.engine.ChaosEngine;

import org.json.JSONObject;

/**
 * A native service the page's JS calls by name: exec runs one action and may answer at once
 * (return value) or later through the CallbackContext.
 */
public abstract class ChaosPlugin {
    private final Context context;
    protected final ChaosEngine engine;

    public ChaosPlugin(Context context, ChaosEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getVersion();

    public abstract String exec(String action, JSONObject params, CallbackContext callbackContext);
}
