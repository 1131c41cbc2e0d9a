package com.renrenor.global.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.obvabex.common.XalContext;

/**
 * The device facts the app reports (feedback, data requests).
 */
public final class DeviceInfoUtils {
    private static final DeviceInfoUtils INSTANCE = new DeviceInfoUtils();

    private DeviceInfoUtils() {
    }

    public static DeviceInfoUtils getInstance() {
        return INSTANCE;
    }

    /** The device's Android id, "" before the app context is known. */
    public static String getDeviceId() {
        Context context = XalContext.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
