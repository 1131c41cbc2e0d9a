package com.gardevio.core;

import android.content.Context;

/** One keep-alive module the watchdog can start. modelName holds its name or why it failed. */
public abstract class BaseDaemon {

    protected String modelName;

    public abstract boolean start(Context context, ParamMap params);

    public abstract boolean isAvailable(Context context);
}
