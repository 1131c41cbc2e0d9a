/*
 * Holds one process-wide BasicProp for "xal_download_config.prop", created on the first
 * getInstance call. The volatile field with double-checked locking makes concurrent first calls
 * build it only once.
 */
package com.quameza.bridge;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class XalDownloadConfigProp extends BasicProp {
    private static volatile XalDownloadConfigProp instance;

    private XalDownloadConfigProp(Context context) {
        super(context, "xal_download_config.prop");
    }

    public static XalDownloadConfigProp getInstance(Context context) {
        if (instance == null) {
            synchronized (XalDownloadConfigProp.class) {
                if (instance == null) {
                    // Later calls ignore their context, and the stored one is the application
                    // context rather than the caller's.
                    instance = new XalDownloadConfigProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
