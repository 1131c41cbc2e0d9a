package com.lib.promote.c;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id for promotion links (ANDROID_ID, "" when unknown).
 */
public final class DeviceInfoUtils {
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
