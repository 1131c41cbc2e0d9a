package org.obvabex.common.impl;

import android.os.Bundle;

import org.obvabex.common.XalContext;
import org.obvabex.common.env.LibrarySupply;

/**
 * BaseXalContext plus the cloud-config and event-logging entry points that XalContext offers. They hand
 * off to the providers injected into LibrarySupply; without a provider the defaults are returned.
 */
public class WrapperXalContext extends BaseXalContext {

    public static void registerCloudFileUpdateListener(XalContext.CloudFileUpdateListener listener, String... files) {
        LibrarySupply.RemoteConfigProvider provider = LibrarySupply.getRemoteConfigProvider();
        if (provider != null) {
            provider.registerCloudFileUpdateListener(listener, files);
        }
    }

    public static void registerCloudAttributeUpdateListener(XalContext.CloudAttributeUpdateListener listener, String... modules) {
        LibrarySupply.RemoteConfigProvider provider = LibrarySupply.getRemoteConfigProvider();
        if (provider != null) {
            provider.registerCloudAttributeUpdateListener(listener, modules);
        }
    }

    public static String getCloudPropFileAttribute(String fileName, String key, String defaultValue) {
        LibrarySupply.RemoteConfigProvider provider = LibrarySupply.getRemoteConfigProvider();
        if (provider == null) {
            return defaultValue;
        }
        return provider.getCloudPropFileAttribute(fileName, key, defaultValue);
    }

    public static String getCloudAttribute(String key, String defaultValue) {
        LibrarySupply.RemoteConfigProvider provider = LibrarySupply.getRemoteConfigProvider();
        if (provider == null) {
            return defaultValue;
        }
        return provider.getRemoteConfig(key, defaultValue);
    }

    public static void logEvent(String module, int eventId, Bundle args) {
        LibrarySupply.EventLogger logger = LibrarySupply.getEventLogger();
        if (logger != null) {
            logger.logEvent(module, eventId, args);
        }
    }

    public static void registerAlexStatusCollector(LibrarySupply.AlexStatusCollector collector) {
        LibrarySupply.registerAlexStatusCollector(collector);
    }
}
