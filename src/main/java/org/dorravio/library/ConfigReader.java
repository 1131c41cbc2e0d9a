package org.dorravio.library;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.dorravio.library.core.CloudManager;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ResourceUtil;

/**
 * The one reader of cloud config. Attributes (key/value pairs, grouped in modules) come from what the
 * last sync stored; prop files come from the cloud copy when there is one, else from the asset of the
 * same name. RemoteConfig.ConfigReader and CloudConfig.ConfigReader are this reader under their names.
 */
public class ConfigReader {

    public interface AttributeListener {
        void onAttributeUpdated(String module, Map<String, String> attributes);
    }

    public interface FileListener {
        void onFileUpdated(String fileName);
    }

    private static final Map<String, Properties> propCache = new HashMap<>();

    static {
        // A new cloud copy of a file replaces the cached one.
        CloudManager.registerFileListener(new FileListener() {
            @Override
            public void onFileUpdated(String fileName) {
                synchronized (propCache) {
                    propCache.remove(fileName);
                }
            }
        }, new String[0]);
    }

    public static void addAttributeListener(AttributeListener listener, String... modules) {
        CloudManager.registerAttributeListener(listener, modules);
    }

    public static void addFileListener(FileListener listener, String... files) {
        CloudManager.registerFileListener(listener, files);
    }

    public static String getRemoteConfig(String key, String defaultValue) {
        return CloudManager.getStringConfig(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getRemoteConfig(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return CloudManager.getLongConfig(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return CloudManager.getIntConfig(key, defaultValue);
    }

    public static String getValue(String fileName, String key, String defaultValue) {
        return getPropFileAttribute(fileName, key, defaultValue);
    }

    public static String getPropFileAttribute(String fileName, String key, String defaultValue) {
        if (TextUtils.isEmpty(fileName) || key == null) {
            return defaultValue;
        }
        Properties properties = loadProps(fileName);
        if (properties == null) {
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }

    private static Properties loadProps(String fileName) {
        synchronized (propCache) {
            if (propCache.containsKey(fileName)) {
                return propCache.get(fileName);
            }
        }
        Context context = XalContext.getContext();
        Properties properties = null;
        if (context != null) {
            InputStream in = null;
            try {
                in = FileUtil.openLatestFile(context, fileName);
                properties = new Properties();
                properties.load(in);
            } catch (Exception e) {
                properties = null;
            } finally {
                ResourceUtil.closeQuietly(in);
            }
        }
        synchronized (propCache) {
            if (properties != null) {
                propCache.put(fileName, properties);
            }
        }
        return properties;
    }
}
