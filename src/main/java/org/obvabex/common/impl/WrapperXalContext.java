package org.obvabex.common.impl;

import android.os.Bundle;

import java.io.InputStream;
import java.util.Properties;

import org.obvabex.common.XalContext;
import org.obvabex.common.env.LibrarySupply;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ResourceUtil;

/**
 * BaseXalContext plus the cloud-config and event-logging entry points that XalContext offers. They hand
 * off to the providers injected into LibrarySupply; without a provider prop files are read from the
 * file as FileUtil finds it and the other lookups give their defaults.
 */
public class WrapperXalContext extends BaseXalContext {

    public static void registerCloudFileUpdateListener(XalContext.CloudFileUpdateListener listener, String... files) {
        LibrarySupply.RemoteConfigProvider provider = LibrarySupply.getRemoteConfigProvider();
        if (provider != null) {
            provider.registerCloudFileUpdateListener(listener, files);
        }
    }

    public static String getCloudPropFileAttribute(String fileName, String key, String defaultValue) {
        LibrarySupply.RemoteConfigProvider provider = LibrarySupply.getRemoteConfigProvider();
        if (provider == null) {
            return readPropFile(fileName, key, defaultValue);
        }
        return provider.getCloudPropFileAttribute(fileName, key, defaultValue);
    }

    /** Before a cloud provider is set, prop files are read as FileUtil finds them (the asset). */
    private static String readPropFile(String fileName, String key, String defaultValue) {
        InputStream in = null;
        try {
            in = FileUtil.openLatestFile(getContext(), fileName);
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        } finally {
            ResourceUtil.closeQuietly(in);
        }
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
