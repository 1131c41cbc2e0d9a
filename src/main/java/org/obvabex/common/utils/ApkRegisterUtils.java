package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.impl.RegistrationHelper;

/**
 * The APK's own (TLV) registration: its client id, once the registration server gave one.
 */
public final class ApkRegisterUtils {
    public static String getClientId(Context context, String defaultValue) {
        String clientId = RegistrationHelper.getTLVClientId();
        return TextUtils.isEmpty(clientId) ? defaultValue : clientId;
    }

    /** The APK is not registered yet. */
    public static boolean shouldRegister(Context context) {
        return TextUtils.isEmpty(getClientId(context, null));
    }
}
