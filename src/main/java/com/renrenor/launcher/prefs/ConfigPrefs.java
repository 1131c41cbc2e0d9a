/*
 * Gives one shared reader bound to the "config.prop" config name, created on the first getInstance
 * call under the class lock.
 */
package com.renrenor.launcher.prefs;

/**
 * 通用配置
 */
public class ConfigPrefs extends PropsBase {

    private static ConfigPrefs instance;

    private ConfigPrefs() {
        super("config.prop");
    }

    public static ConfigPrefs getInstance() {
        synchronized (ConfigPrefs.class) {
            if (instance == null) {
                instance = new ConfigPrefs();
            }
            return instance;
        }
    }
}
