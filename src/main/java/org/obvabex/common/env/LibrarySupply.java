/*
 * Static registry through which optional modules inject a library loader, experiment data source,
 * event logger, remote config provider and status collectors. The logger and the provider can each
 * be set by only one call; later calls are ignored. A fallback provider can be installed that
 * reads remote config from debug attributes and cloud files from assets. Status collectors sit in
 * a set guarded by the class monitor, and readers get a copy of it.
 */
package org.obvabex.common.env;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.LibraryHelper;

/**
 * <p>Alex依赖的其他模块的提供者。其他可选模块可以注入自己。</p>
 */
public class LibrarySupply {

    /**
     * Public and unguarded, so it can be assigned directly as well as through the setter; the last
     * write wins.
     */
    public static LibraryHelper.ILibraryLoader libraryLoader;
    private static IAlexExperimentDataSource experimentDataSource;
    private static EventLogger eventLogger;
    private static RemoteConfigProvider remoteConfigProvider;

    private static final Set<AlexStatusCollector> alexStatusCollectors = new HashSet<>();

    /**
     * One-shot flag: the first setEventLogger call flips it, whether or not that call stores
     * anything.
     */
    private static AtomicBoolean eventLoggerSet = new AtomicBoolean(false);

    private static AtomicBoolean remoteConfigProviderSet = new AtomicBoolean(false);

    public static LibraryHelper.ILibraryLoader getLibraryLoader() {
        return libraryLoader;
    }

    public static void setLibraryLoader(LibraryHelper.ILibraryLoader libraryLoader) {
        LibrarySupply.libraryLoader = libraryLoader;
    }

    public static IAlexExperimentDataSource getExperimentDataSource() {
        return experimentDataSource;
    }

    public static void setExperimentDataSource(IAlexExperimentDataSource experimentDataSource) {
        LibrarySupply.experimentDataSource = experimentDataSource;
    }

    public static EventLogger getEventLogger() {
        return eventLogger;
    }

    /**
     * Only the first call can take effect, and a null first call still consumes the flag, so the
     * logger then stays null for good.
     */
    public static void setEventLogger(EventLogger eventLogger) {
        if(eventLoggerSet.compareAndSet(false, true) && eventLogger != null) {
            LibrarySupply.eventLogger = eventLogger;
        }
    }

    public static RemoteConfigProvider getRemoteConfigProvider() {
        return remoteConfigProvider;
    }

    /**
     * Same one-shot rule as the event logger: the first call wins, and a null first call leaves
     * the provider null permanently.
     */
    public static void setRemoteConfigProvider(RemoteConfigProvider remoteConfigProvider) {
        if(remoteConfigProviderSet.compareAndSet(false, true) && remoteConfigProvider != null) {
            LibrarySupply.remoteConfigProvider = remoteConfigProvider;
        }
    }

    /**
     * 设置云控提供者为本地远程配置
     */
    public static void setRemoteConfigProviderLocalVersion() {
        // Goes through the one-shot setter, so this has no effect if a provider was already set;
        // its listener and module registrations do nothing.
        setRemoteConfigProvider(new RemoteConfigProvider() {
            @Override
            public void registerCloudFileUpdateListener(
                    XalContext.CloudFileUpdateListener listener, String... files) {

            }

            @Override
            public void registerCloudAttributeUpdateListener(
                    XalContext.CloudAttributeUpdateListener listener, String... modules) {

            }

            @Override
            public void registerCloudAttributeModules(String[] modules) {

            }

            @Override
            public String getRemoteConfig(String key, String defaultValue) {
                // Both a missing attribute source and a missing key fall back to defaultValue.
                Properties propertyFile = FileUtil.getDebugAttributes();
                if (propertyFile != null) {
                    String value = propertyFile.getProperty(key);
                    if (value != null) {
                        return value;
                    } else {
                        return defaultValue;
                    }
                } else {
                    return defaultValue;
                }
            }

            @Override
            public String getCloudPropFileAttribute(String filename, String key, String defaultValue) {
                // 云控文件从本地assets读取
                // The asset is opened and parsed on every call. A missing asset throws
                // IOException and yields defaultValue.
                try (InputStream inputStream = XalContext.getContext().getAssets().open(filename)) {
                    Properties propertyFile = new Properties();
                    propertyFile.load(inputStream);
                    String value = propertyFile.getProperty(key, null);
                    if (value != null) {
                        return value;
                    } else {
                        return defaultValue;
                    }
                } catch (IOException e) {
                    return defaultValue;
                }
            }
        });
    }

    public interface IAlexExperimentDataSource {
        /**
         * 返回共享的当前运行中的实验数据
         */
        String getExperimentData();
    }

    public interface EventLogger {
        void countEvent(String event);

        void logEvent(String eventId, int subId, Bundle args);

        void logRealTimeEvent(String eventId, int subId, Bundle args);
    }

    public interface RemoteConfigProvider {
        void registerCloudFileUpdateListener(
                XalContext.CloudFileUpdateListener listener, String... files);

        void registerCloudAttributeUpdateListener(
                XalContext.CloudAttributeUpdateListener listener, String... modules);

        void registerCloudAttributeModules(String[] modules);

        String getRemoteConfig(String key, String defaultValue);

        String getCloudPropFileAttribute(String fileName, String key, String defaultValue);

    }

    public interface AlexStatusCollector {
        void onCollectStatus(Bundle statusBundle, Context context);
    }

    /**
     * This returns a read-only snapshot of the set, so later registrations do not show through it.
     */
    public static synchronized Set<AlexStatusCollector> getAlexStatusCollector() {
        // A copy is taken under the same monitor that add and remove use.
        return Collections.unmodifiableSet(new HashSet<>(alexStatusCollectors));
    }

    /**
     * Nulls are ignored, and adding the same collector twice keeps a single entry.
     */
    public static synchronized void registerAlexStatusCollector(AlexStatusCollector collector) {
        if(collector != null) {
            LibrarySupply.alexStatusCollectors.add(collector);
        }
    }

    public static synchronized void unregisterAlexStatusCollector(AlexStatusCollector collector) {
        if(collector != null) {
            LibrarySupply.alexStatusCollectors.remove(collector);
        }
    }

}
