package com.miralor.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bolts.Task;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.dorravio.library.CloudConstants;
import org.dorravio.library.data.UpdateDataStore;
import org.json.JSONArray;
import org.obvabex.common.utils.PackageInfoUtil;

/**
 * Fetches the update records from the update server and announces them with
 * CloudConstants.ACTION_UPDATE_FINISHED. The server url is the system property "nox.update.url",
 * else "update.url" of assets/nox_update.prop; without one nothing is fetched. The request is
 * GET url?pkg=<this package>&vc=<this version code>, the answer a JSON array of records.
 */
public final class UpdateStarter {
    static final String URL_PROPERTY = "nox.update.url";

    public static void start(final Application application) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                fetch(application, false);
                return null;
            }
        });
    }

    /**
     * Runs on the calling thread. Returns the HTTP status, or -1 when no request was made or it
     * failed.
     */
    static int fetch(Context context, boolean manual) {
        String url = serverUrl(context);
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        long start = System.currentTimeMillis();
        int code = -1;
        try {
            HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                    .addQueryParameter("pkg", context.getPackageName())
                    .addQueryParameter("vc", String.valueOf(PackageInfoUtil.getSelfVersionCode(context)))
                    .build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
            Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute();
            try {
                code = response.code();
                if (response.isSuccessful() && response.body() != null) {
                    String body = response.body().string();
                    new JSONArray(body);
                    UpdateDataStore.save(context, body);
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            code = -1;
        }
        Intent intent = new Intent(CloudConstants.ACTION_UPDATE_FINISHED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_m", manual);
        intent.putExtra("extra_e", code);
        intent.putExtra("extra_d", System.currentTimeMillis() - start);
        context.sendBroadcast(intent);
        return code;
    }

    static String serverUrl(Context context) {
        String url = System.getProperty(URL_PROPERTY);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            InputStream in = context.getAssets().open("nox_update.prop");
            try {
                Properties properties = new Properties();
                properties.load(in);
                return properties.getProperty("update.url");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
