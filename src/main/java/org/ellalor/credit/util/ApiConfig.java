package org.ellalor.credit.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

/**
 * Where the credit server is and the ids it gives this app. The base URL comes from the
 * preference "credit_api"/"base_url" when set (the host setting), else from the asset
 * credit_api.prop; the other values from that asset.
 */
public final class ApiConfig {
    private static ApiConfig instance;
    private final Context context;
    private final Properties props = new Properties();

    private ApiConfig(Context context) {
        this.context = context.getApplicationContext();
        try {
            InputStream in = this.context.getAssets().open("credit_api.prop");
            props.load(in);
            in.close();
        } catch (Exception ignored) {
        }
    }

    public static synchronized ApiConfig get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ApiConfig(context);
        }
        return instance;
    }

    public static ApiConfig getInstance(Context context) {
        return get(context);
    }

    /** Base URL of the credit API, ending in "/". */
    public String getBaseUrl() {
        SharedPreferences sp = context.getSharedPreferences("credit_api", Context.MODE_PRIVATE);
        String url = sp.getString("base_url", props.getProperty("base_url", ""));
        return url.endsWith("/") ? url : url + "/";
    }

    public int getApiId() {
        return intValue("api_id");
    }

    /** Task that gives free points for watching a video. */
    public int getFreeTaskId() {
        return intValue("free_task_id");
    }

    /** Task that gives points for sharing the invite on Facebook. */
    public int getFbTaskId() {
        return intValue("fb_task_id");
    }

    public int getTwitterTaskId() {
        return intValue("twitter_task_id");
    }

    public int getFreePoints() {
        return intValue("free_points");
    }

    private int intValue(String key) {
        try {
            return Integer.parseInt(props.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
