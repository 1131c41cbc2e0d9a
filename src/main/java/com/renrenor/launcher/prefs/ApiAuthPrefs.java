/*
 * Gives one shared reader bound to the "api_auth.prop" config name, created on the first
 * getInstance call under the class lock.
 */
package com.renrenor.launcher.prefs;

/**
 * 应用授权管理
 */
public class ApiAuthPrefs extends PropsBase {

    private static ApiAuthPrefs instance;

    private ApiAuthPrefs() {
        super("api_auth.prop");
    }

    public static ApiAuthPrefs getInstance() {
        synchronized (ApiAuthPrefs.class) {
            if (instance == null) {
                instance = new ApiAuthPrefs();
            }
            return instance;
        }
    }
}
