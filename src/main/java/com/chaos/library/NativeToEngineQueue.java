package com.chaos.library;

import com.chaos.library.engine.ChaosEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries native-to-JS messages (plugin results, events) to the page through a bridge mode.
 * Messages wait until a bridge mode is added.
 */
public class NativeToEngineQueue {
    /** Way of running a JS snippet in the engine's page. */
    public abstract static class BridgeMode {
        public abstract void onNativeToJs(ChaosEngine engine, String js);
    }

    private final ChaosEngine engine;
    private final List<BridgeMode> modes = new ArrayList<>();
    private final List<String> pending = new ArrayList<>();

    public NativeToEngineQueue(ChaosEngine engine) {
        this.engine = engine;
    }

    public synchronized void addBridgeMode(BridgeMode mode) {
        modes.add(mode);
        flush();
    }

    public void addPluginResult(PluginResult result, String callbackId) {
        addJavaScript("window.chaos&&chaos.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + ","
                + result.getStatus().ordinal() + "," + result.toJs() + ")");
    }

    public synchronized void addJavaScript(String js) {
        pending.add(js);
        flush();
    }

    /** Sends every waiting message through the first bridge mode. */
    public synchronized void flush() {
        if (modes.isEmpty()) {
            return;
        }
        for (String js : pending) {
            modes.get(0).onNativeToJs(engine, js);
        }
        pending.clear();
    }
}
