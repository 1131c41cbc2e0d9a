package org.galvalor.stark.core.loader;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.stark.core.AdEventHandler;
import org.galvalor.stark.core.strategy.bean.StrategyResponse;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches an ad unit's strategy (its source groups) from the strategy server: GET
 * url?unit=<ad unit id>&tag=<strategy tag>, answered with the JSON StrategyResponse.parse reads.
 * The url is the system property "stark.strategy.url", else "strategy.url" of assets/stark.prop.
 */
final class StrategyFetcher {
    final Context context;
    volatile Callback callback;
    volatile boolean loading;
    private static volatile OkHttpClient client;

    StrategyFetcher(Context context) {
        this.context = context;
    }

    /**
     * Runs on the calling (background) thread.
     */
    StrategyResult fetch(String adUnitId, String strategyTag) {
        StrategyResult result = new StrategyResult();
        String url = serverUrl();
        if (TextUtils.isEmpty(url)) {
            result.resultEvent = AdEventHandler.UPDATE_STRATEGY_FAIL;
            result.strategyEvent = AdEventHandler.UPDATE_STRATEGY_FAIL;
            return result;
        }
        try {
            if (client == null) {
                client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS).build();
            }
            HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                    .addQueryParameter("unit", adUnitId)
                    .addQueryParameter("tag", strategyTag == null ? "" : strategyTag)
                    .build();
            Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute();
            try {
                if (response.isSuccessful() && response.body() != null) {
                    result.strategy = StrategyResponse.parse(response.body().string());
                } else {
                    result.resultEvent = AdEventHandler.NETWORK_NO_FILL;
                    result.strategyEvent = AdEventHandler.UPDATE_STRATEGY_FAIL;
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            result.strategy = null;
            result.resultEvent = AdEventHandler.NETWORK_TIMEOUT;
            result.strategyEvent = AdEventHandler.UPDATE_STRATEGY_FAIL;
        }
        return result;
    }

    private String serverUrl() {
        String url = System.getProperty("stark.strategy.url");
        if (!TextUtils.isEmpty(url) || context == null) {
            return url;
        }
        try {
            InputStream in = context.getAssets().open("stark.prop");
            try {
                Properties properties = new Properties();
                properties.load(in);
                return properties.getProperty("strategy.url");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    interface Callback {
        void onStrategyLoaded(StrategyResult result);

        void onStrategyFailed(AdEventHandler error);
    }
}
