package org.ext.device.id;

/**
 * The device's extra (vendor) advertising id. No vendor id service is part of this build, so there
 * is none: null, and the report leaves the field out.
 */
public final class ExtraIdProvider {
    public static String getExtraId() {
        return null;
    }
}
