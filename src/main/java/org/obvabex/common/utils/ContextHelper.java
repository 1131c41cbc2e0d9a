package org.obvabex.common.utils;

import android.content.Context;

public final class ContextHelper {

    private ContextHelper() {
    }

    /** The system service of that name, or null when the system refuses it. */
    public static Object getSystemService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }
}
