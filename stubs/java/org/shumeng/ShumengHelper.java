package org.shumeng;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Stand-in for the Shumeng device-fingerprint SDK (not served): init derives this device's id from
 * ANDROID_ID and the package and stores it under "device_id" in the app's own preferences, where
 * the registration's ShumengIdWatcher and ThirdDevicesIdUtil look for it.
 */
public final class ShumengHelper {
    public static void init(Context context, String clientId, String channelId) {
        if (getDeviceId(context, channelId).length() == 0) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("device_id", fingerprint(context)).apply();
        }
    }

    public static String getDeviceId(Context context, String channelId) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("device_id", "");
    }

    static String fingerprint(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((androidId + "|" + context.getPackageName()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("sm");
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
