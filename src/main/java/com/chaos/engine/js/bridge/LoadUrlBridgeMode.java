package com.chaos.engine.js.bridge;

import android.os.Handler;
import android.os.Looper;

import com.chaos.library.NativeToEngineQueue;
import com.chaos.library.engine.ChaosEngine;

/**
 * Runs native-to-JS messages as "javascript:" urls on the main thread.
 */
public class LoadUrlBridgeMode extends NativeToEngineQueue.BridgeMode {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onNativeToJs(final ChaosEngine engine, final String js) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                engine.loadUrl("javascript:" + js);
            }
        });
    }
}
