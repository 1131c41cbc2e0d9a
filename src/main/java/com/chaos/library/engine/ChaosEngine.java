package com.chaos.library.engine;

import com.chaos.library.PluginManager;
import com.chaos.library.builder.ChaosBuilder;

/**
 * A page engine: set up with its host and plugins, connected once the page's JS side is ready.
 */
public abstract class ChaosEngine {
    private volatile boolean connected;

    public abstract void init(ChaosBuilder builder, PluginManager pluginManager);

    public abstract void clearCache();

    public abstract void closePage();

    /** Runs a url (also "javascript:") in the page. */
    public abstract void loadUrl(String url);

    /** Marks the page's JS side as connected (it asked for its session token). */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public void destroy() {
        connected = false;
    }
}
