package org.teltabex.xut;

import android.content.Context;

import org.obvabex.common.XalContext;

/** Values the environment reporter keeps (prefs "xut_store"), and this client's tag. */
public final class XutStore {

    public static volatile String clientTag = "";

    private XutStore() {
    }

    public static String get(String key, String def) {
        Context context = XalContext.getContext();
        if (context == null) {
            return def;
        }
        return context.getSharedPreferences("xut_store", Context.MODE_PRIVATE).getString(key, def);
    }
}
