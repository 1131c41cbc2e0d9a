package com.chaos.library;

/**
 * Hands a plugin's results for one JS call (by callback id) back to the page.
 */
public class CallbackContext {
    private final String callbackId;
    private final PluginManager pluginManager;

    public CallbackContext(String callbackId, PluginManager pluginManager) {
        this.callbackId = callbackId;
        this.pluginManager = pluginManager;
    }

    public void sendPluginResult(PluginResult result) {
        pluginManager.sendPluginResult(result, callbackId);
    }
}
