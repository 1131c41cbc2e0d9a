package com.host.loader;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime registration of content providers for hosts that load the cleaner without declaring
 * its providers. Off by default: the app declares them in its manifest.
 */
public final class ProviderRegistry {

    public static boolean enabled = false;

    private static final Map<String, ContentProvider> providers = new HashMap<String, ContentProvider>();

    public static synchronized void register(Context context, String authority,
            Class<? extends ContentProvider> providerClass) {
        if (providers.containsKey(authority)) {
            return;
        }
        try {
            ContentProvider provider = providerClass.newInstance();
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.name = providerClass.getName();
            info.packageName = context.getPackageName();
            provider.attachInfo(context, info);
            providers.put(authority, provider);
        } catch (Exception e) {
        }
    }
}
