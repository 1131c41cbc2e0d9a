package org.teltabex.xrg;

import android.content.Context;
import android.provider.Settings;

import org.obvabex.common.XalContext;
import org.teltabex.xrg.registration.DeviceIdentity;

/**
 * This device as registration sees it: its id (ANDROID_ID) and the stored identity.
 */
public final class DeviceProfile {
    private volatile String id;
    public final DeviceIdentity identity = new DeviceIdentity();

    public String getId() {
        if (id == null) {
            id = readId();
        }
        return id;
    }

    /** Reads the device id again and reloads the stored identity. */
    public void refresh() {
        id = readId();
        identity.refresh();
    }

    private static String readId() {
        Context context = XalContext.getContext();
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // no id
        }
        return androidId == null ? "" : androidId;
    }
}
