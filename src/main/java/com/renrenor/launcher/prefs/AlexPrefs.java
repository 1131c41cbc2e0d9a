/*
 * Reads an on/off switch from the "alex.prop" config through a private lazy singleton. The switch
 * counts as on unless the stored integer is 0, and a missing or unreadable value falls back to 1.
 */
package com.renrenor.launcher.prefs;

public class AlexPrefs extends PropsBase {

    private static AlexPrefs instance;

    private AlexPrefs() {
        super("alex.prop");
    }

    private static AlexPrefs getInstance() {
        synchronized (AlexPrefs.class) {
            if (instance == null) {
                instance = new AlexPrefs();
            }
            return instance;
        }
    }

    /**
     * 是否启用
     */
    public static boolean isEnabled() {
        return getInstance().getInt("alex.enable", 1) != 0;
    }
}
