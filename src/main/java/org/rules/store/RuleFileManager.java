package org.rules.store;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ResourceUtil;

/** The rule files ("*_rule.prop"); reload re-reads each one that was loaded. */
public final class RuleFileManager {

    private static volatile RuleFileManager instance;

    private final Context context;
    private final java.util.Map<String, Properties> rules = new java.util.HashMap<>();

    private RuleFileManager(Context context) {
        this.context = context;
    }

    public static RuleFileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RuleFileManager.class) {
                if (instance == null) {
                    instance = new RuleFileManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public boolean isRuleFile(String name) {
        return name != null && name.endsWith("_rule.prop");
    }

    public synchronized void reload() {
        for (String name : new java.util.ArrayList<>(rules.keySet())) {
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = FileUtil.openLatestFile(context, name);
                properties.load(in);
            } catch (Exception e) {
                // keep an empty rule set
            } finally {
                ResourceUtil.closeQuietly(in);
            }
            rules.put(name, properties);
        }
    }
}
