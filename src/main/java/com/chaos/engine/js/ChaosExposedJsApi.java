package com.chaos.engine.js;

import android.webkit.JavascriptInterface;

import com.chaos.library.ChaosBridge;

/**
 * The "_nativeWindow" object of the page: a direct JS call path besides the prompt protocol.
 */
class ChaosExposedJsApi {
    private final ChaosBridge bridge;

    ChaosExposedJsApi(ChaosBridge bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String args) {
        return bridge.jsExec(service, action, args, callbackId);
    }
}
