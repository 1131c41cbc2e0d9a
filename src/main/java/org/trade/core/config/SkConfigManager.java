package org.trade.core.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ResourceUtil;

/** The trade module's config ("sk_config.prop") and settings ("sk_settings.prop"), reloaded on update. */
public final class SkConfigManager {

    private static volatile SkConfigManager instance;

    private final Context context;
    private volatile Properties config = new Properties();
    private volatile Properties settings = new Properties();

    private SkConfigManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        reloadConfig();
        reloadSettings();
    }

    public static SkConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SkConfigManager.class) {
                if (instance == null) {
                    instance = new SkConfigManager(context);
                }
            }
        }
        return instance;
    }

    private Properties load(String name) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = FileUtil.openLatestFile(context, name);
            properties.load(in);
        } catch (Exception e) {
            // no such file: empty
        } finally {
            ResourceUtil.closeQuietly(in);
        }
        return properties;
    }

    public void reloadConfig() {
        config = load("sk_config.prop");
    }

    public void reloadSettings() {
        settings = load("sk_settings.prop");
    }
}
