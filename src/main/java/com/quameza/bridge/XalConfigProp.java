/*
 * Lazily creates one process-wide BasicProp bound to "xal_config.prop", using double-checked
 * locking on a volatile field.
 */
package com.quameza.bridge;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class XalConfigProp extends BasicProp {
    private static volatile XalConfigProp instance;

    private XalConfigProp(Context context) {
        super(context, "xal_config.prop");
    }

    public static XalConfigProp getInstance(Context context) {
        if (instance == null) {
            synchronized (XalConfigProp.class) {
                if (instance == null) {
                    // Only the first call's context is used, and storing its application context
                    // avoids holding on to a caller's activity.
                    instance = new XalConfigProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
