/*
 * Sends two analytics events through XalContext.logEvent: a name, falling back to the context's
 * class name when empty, and a referrer string with a permission code.
 */
package org.teltabex.xrg.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.obvabex.common.XalContext;

public final class EventLogger {
    public static void logContext(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            str = context.getClass().getSimpleName();
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", str);
        XalContext.logEvent("xAlex", 67297141, bundle);
    }

    public static void logReferrer(String str, int i) {
        Bundle bundle = new Bundle();
        bundle.putString("referrer_data_s", str);
        bundle.putInt("permission_code_l", i);
        XalContext.logEvent("neptune", 67288693, bundle);
    }
}
