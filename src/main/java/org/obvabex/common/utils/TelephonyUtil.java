package org.obvabex.common.utils;

import android.content.Context;

/**
 * Where the telephony device id is kept: key DEVICE_ID in the preferences getSharePrefName names.
 */
public final class TelephonyUtil {
    public static final String DEVICE_ID = "device_id";

    public static String getSharePrefName(Context context) {
        return context.getPackageName() + "_telephony";
    }
}
