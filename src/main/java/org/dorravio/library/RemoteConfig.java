package org.dorravio.library;

import java.util.Map;

import org.dorravio.library.core.CloudManager;

/**
 * The app's face of the cloud config: it registers the modules (keys) the app wants, starts the
 * engine and hands module updates and downloaded files to the listeners.
 */
public final class RemoteConfig {

    public static final ConfigReader reader = new ConfigReader();

    private RemoteConfig() {
    }

    /** The config reader under this name. */
    public static class ConfigReader extends org.dorravio.library.ConfigReader {
    }

    public interface UpdateListener {
        void onConfigUpdated(String module, Map<String, String> keysAndValues);
    }

    public interface ConfigUpdateListener extends UpdateListener {
    }

    public interface LoadListener {
        void onFileDownloaded(String fileName);
    }

    public interface FileDownloadListener extends LoadListener {
    }

    public static void register(String[] modules) {
        org.dorravio.library.attrs.AttributeModules.add(modules);
        CloudManager.addPendingKeys(modules);
    }

    public static void init() {
        CloudManager.init();
    }

    public static void addUpdateListener(final UpdateListener listener) {
        ConfigReader.addAttributeListener(new ConfigReader.AttributeListener() {
            @Override
            public void onAttributeUpdated(String module, Map<String, String> attributes) {
                listener.onConfigUpdated(module, attributes);
            }
        });
    }

    public static void addLoadListener(final LoadListener listener) {
        ConfigReader.addFileListener(new ConfigReader.FileListener() {
            @Override
            public void onFileUpdated(String fileName) {
                listener.onFileDownloaded(fileName);
            }
        });
    }

    public static long getLong(String key) {
        return ConfigReader.getLong(key, 0L);
    }
}
