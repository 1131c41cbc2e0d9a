package org.galvalor.stark.core.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.galvalor.stark.core.source.model.AdResponse;
import org.galvalor.stark.core.source.model.OfferResult;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers of the "ath" source from the offer server: GET url?type=<type>&pos=<position>&session=
 * <session>&tag=<tag>, answered with OfferResult's JSON. The url is the system property
 * "stark.offer.url", else "offer.url" of assets/stark.prop. A successful answer is kept per
 * position and served again (useCache) while one of its offers has not expired. Impressions are
 * kept per position and source: the last time (impressionRecorder) and the count
 * (impressionCounter), in prefs "stark_impressions".
 */
public final class AdSourceManager {
    private static final AdSourceManager INSTANCE = new AdSourceManager();

    public final ImpressionRecorder impressionRecorder = new ImpressionRecorder();
    public final ImpressionCounter impressionCounter = new ImpressionCounter();
    private final Map<String, OfferResult> cache = new ConcurrentHashMap<>();
    private volatile OkHttpClient client;

    public static AdSourceManager getInstance() {
        return INSTANCE;
    }

    public OfferResult requestOffers(Context context, String type, String adPositionId, String sessionId,
                                     String tag, boolean useCache) {
        String key = type + ":" + adPositionId;
        if (useCache) {
            OfferResult cached = cache.get(key);
            if (cached != null && hasLiveOffer(cached)) {
                return cached;
            }
        }
        String url = serverUrl(context);
        OfferResult result;
        if (TextUtils.isEmpty(url)) {
            result = new OfferResult();
            result.error = new OfferResult.OfferError("invalid");
            return result;
        }
        try {
            if (client == null) {
                client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS).build();
            }
            HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                    .addQueryParameter("type", type)
                    .addQueryParameter("pos", adPositionId)
                    .addQueryParameter("session", sessionId == null ? "" : sessionId)
                    .addQueryParameter("tag", tag == null ? "" : tag)
                    .build();
            Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    result = new OfferResult();
                    result.error = new OfferResult.OfferError("invalid");
                } else {
                    result = OfferResult.fromJson(response.body().string());
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            result = new OfferResult();
            result.error = new OfferResult.OfferError("network");
        }
        if (result.isSuccess(true)) {
            cache.put(key, result);
        }
        return result;
    }

    private static boolean hasLiveOffer(OfferResult result) {
        for (List<AdResponse> group : result.offers) {
            if (group != null) {
                for (AdResponse offer : group) {
                    if (offer != null && !offer.isExpired()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String serverUrl(Context context) {
        String url = System.getProperty("stark.offer.url");
        if (!TextUtils.isEmpty(url) || context == null) {
            return url;
        }
        try {
            InputStream in = context.getAssets().open("stark.prop");
            try {
                Properties properties = new Properties();
                properties.load(in);
                return properties.getProperty("offer.url");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("stark_impressions", Context.MODE_PRIVATE);
    }

    public static final class ImpressionRecorder {
        public void recordImpression(Context context, String adPositionId, String sourceId) {
            prefs(context).edit().putLong("t_" + adPositionId + "_" + sourceId, System.currentTimeMillis()).apply();
        }
    }

    public static final class ImpressionCounter {
        public synchronized void recordImpression(Context context, String adPositionId, String sourceId) {
            String key = "c_" + adPositionId + "_" + sourceId;
            SharedPreferences prefs = prefs(context);
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }
}
