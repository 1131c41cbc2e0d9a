package org.zenlatec.analytics.biz;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The analytics server: the system property "alex.server.url" when set, else "server.url" of the
 * asset alex_server.prop.
 */
public final class ServerUrls {

    public static String getServerUrl(Context context) {
        String url = System.getProperty("alex.server.url");
        if (url != null && url.length() > 0) {
            return url;
        }
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open("alex_server.prop");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        return props.getProperty("server.url");
    }

    public static String getAdvUrl(String options) {
        return options + "/alex/adv";
    }

    public static String getProductUrl(String options) {
        return options + "/alex/product";
    }

    public static String getUploadUrl(String options) {
        return options + "/alex/upload";
    }

    public static String getLogUrl(String options) {
        return options + "/alex/logs";
    }

    public static String getInfoUrl(String options) {
        return options + "/alex/info";
    }

    /**
     * The device model and app name go with the info upload once a day.
     */
    public static boolean shouldReportDeviceInfo(Context context) {
        long last = org.zenlatec.analytics.util.PrefStore.getLong("l_d_i_r_t");
        long now = System.currentTimeMillis();
        if (now - last >= 24L * 60 * 60 * 1000 || now < last) {
            org.zenlatec.analytics.util.PrefStore.put("l_d_i_r_t", now);
            return true;
        }
        return false;
    }
}
