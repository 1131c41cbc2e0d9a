package org.odin;

import android.content.Context;

/** Odin SDK start: keeps the context and an instance of the given remote config source. */
public final class OdinSdk {

    private static volatile Context context;
    private static volatile RemoteConfigSource configSource;

    private OdinSdk() {
    }

    public static void init(Context ctx, Class<? extends RemoteConfigSource> sourceClass) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            configSource = sourceClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("config source needs a public no-arg constructor", e);
        }
    }
}
