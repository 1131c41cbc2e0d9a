/*
 * Builds the device id and token from a record cached in BufferStore. When the record has no id,
 * the id falls back to a brand-dependent prefix followed by the shared DeviceProfile id. The token
 * string is Base64-decoded into bytes, and the load time is recorded.
 */
package org.teltabex.xrg.registration;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;

import org.teltabex.xrg.DeviceProfile;
import org.teltabex.xrg.model.StoredRecord;
import org.homeplanet.storage.BufferStore;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.StringCodeUtils;

public final class DeviceIdentity {

    private static final String cacheKey = StringCodeUtils.decodeString(new byte[]{
    });
    private static final String brandPrefix = StringCodeUtils.decodeString(new byte[]{
    });
    private static final String defaultPrefix = StringCodeUtils.decodeString(new byte[]{
    });

    /**
     * Wall-clock milliseconds of the last refresh() that got through the token decode; 0 before
     * that.
     */
    public long loadedAt = 0L;
    public String deviceId = null;
    /**
     * The decoded token; an empty array when no token was stored.
     */
    public byte[] token = null;

    public final void refresh() {
        StoredRecord record = null;
        String storedDeviceId = null;
        String token = null;
        ByteBuffer buffer = BufferStore.load(XalContext.getContext(), cacheKey);
        // A missing buffer, or one that does not parse, leaves both values null so the fallbacks
        // below apply.
        if (buffer != null) {
            record = StoredRecord.parse(buffer);
        }
        if (record != null) {
            storedDeviceId = record.getDeviceId();
            token = record.getToken();
        }
        // Ensures the singleton exists before its device profile is read.
        RegistrationManager.getInstance();
        DeviceProfile deviceInfo = RegistrationManager.getDeviceInfo();
        if (TextUtils.isEmpty(storedDeviceId)) {
            String pre = null;
            if (TextUtils.isEmpty(storedDeviceId)) {
                pre = XalContext.isAPUSBrand() ? brandPrefix : defaultPrefix;
            }
            // For example, with prefix P and profile id 42, the id becomes "P42".
            storedDeviceId = pre + deviceInfo.getId();
        }
        if (TextUtils.isEmpty(token)) {
            token = TextUtils.isEmpty(token) ? "" : token;
        }

        this.deviceId = storedDeviceId;
        // If the stored token is not valid Base64, decode throws; deviceId is already updated by
        // then, while token and loadedAt keep their old values.
        this.token = Base64.decode(token, Base64.NO_WRAP);
        this.loadedAt = System.currentTimeMillis();
    }

}
