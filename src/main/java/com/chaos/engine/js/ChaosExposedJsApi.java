package com.chaos.engine.js;

import android.webkit.JavascriptInterface;

import com.chaos.library.ChaosBridge;

/**
 * The "_nativeWindow" object of the page: a direct JS call path besides the prompt protocol.
 */
class ChaosExposedJsApi {
    private final ChaosBridge bridge;
    private final JSEngine engine;

    ChaosExposedJsApi(ChaosBridge bridge, JSEngine engine) {
        this.bridge = bridge;
        this.engine = engine;
    }

    /** Takes the token the page got from the prompt protocol's init, as that protocol's calls do. */
    @JavascriptInterface
    public String exec(int token, String service, String action, String callbackId, String args) {
        if (!engine.hasSessionToken(token)) {
            return "";
        }
        return bridge.jsExec(service, action, args, callbackId);
    }
}
