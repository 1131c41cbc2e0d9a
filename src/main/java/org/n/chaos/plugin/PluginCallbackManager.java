package org.n.chaos.plugin;

import com.chaos.library.CallbackContext;
import com.chaos.library.PluginResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the page's pending JS callback per plugin action, so a result that comes later (login
 * done, share done, ad shown) reaches the call that waits for it.
 */
public final class PluginCallbackManager {
    public static final class Holder {
        public static final PluginCallbackManager INSTANCE = new PluginCallbackManager();
    }

    private final Map<String, CallbackContext> callbacks = new HashMap<>();

    public synchronized void register(String action, CallbackContext callbackContext) {
        callbacks.put(action, callbackContext);
    }

    /** Sends the result to the callback waiting on the action, once; false when none waits. */
    public boolean sendResult(String action, PluginResult result) {
        CallbackContext callbackContext;
        synchronized (this) {
            callbackContext = callbacks.remove(action);
        }
        if (callbackContext == null) {
            return false;
        }
        callbackContext.sendPluginResult(result);
        return true;
    }
}
