package com.oreo.receiver;

import android.os.Build;

import com.renrenor.global.utils.PrefUtils;

/** Runs after the check broadcast: without an answer from the manifest receiver, registers at run time. */
public final class ReceiverRegistry$1 implements Runnable {

    private final ReceiverRegistry registry;

    public ReceiverRegistry$1(ReceiverRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void run() {
        if (PrefUtils.getInt(registry.context, ReceiverRegistry.KEY_NEED, 0) == 2) {
            registry.dynamicRegister = false;
            return;
        }
        PrefUtils.putInt(registry.context, ReceiverRegistry.KEY_NEED, 1);
        PrefUtils.putInt(registry.context, ReceiverRegistry.KEY_SDK, Build.VERSION.SDK_INT);
        registry.register();
    }
}
