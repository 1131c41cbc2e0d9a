package org.obvabex.common.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel the package was built for: meta-data "channel" in the manifest, else "default".
 */
public final class MetaInfFileUtil {

    private static final String DEFAULT_CHANNEL = "default";

    private static String defaultChannelId;

    private MetaInfFileUtil() {
    }

    public static String getDefaultChannelId(Context context) {
        String id = defaultChannelId;
        if (id != null) {
            return id;
        }
        id = DEFAULT_CHANNEL;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("channel") != null) {
                id = String.valueOf(meta.get("channel"));
            }
        } catch (Exception e) {
            // keep the default
        }
        defaultChannelId = id;
        return id;
    }
}
