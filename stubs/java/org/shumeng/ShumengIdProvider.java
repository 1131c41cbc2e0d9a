package org.shumeng;

import android.content.Context;

/**
 * Stand-in for the Shumeng SDK's id lookup: the id ShumengHelper stored.
 */
public final class ShumengIdProvider {
    public static String getId(Context context, String channelId) {
        return ShumengHelper.getDeviceId(context, channelId);
    }
}
