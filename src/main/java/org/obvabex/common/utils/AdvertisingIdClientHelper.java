package org.obvabex.common.utils;

import android.content.Context;

/**
 * The Google advertising id, read through Play services; without them (as here) it stays empty.
 */
public final class AdvertisingIdClientHelper {
    public static volatile String advertisingId = "";

    private final Context context;

    public AdvertisingIdClientHelper(Context context) {
        this.context = context;
    }

    public void connect() {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info.getClass().getMethod("getId").invoke(info);
            if (id != null) {
                advertisingId = id.toString();
            }
        } catch (Throwable e) {
            // Play services are not there
        }
    }
}
