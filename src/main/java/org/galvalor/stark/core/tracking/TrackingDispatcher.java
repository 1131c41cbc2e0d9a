package org.galvalor.stark.core.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.galvalor.stark.core.tracking.storage.TrackingStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends tracking urls (click type 1, impression type 2) with a GET each. A url that fails is kept
 * in the TrackingStore for TrackingManager's replay, at most MAX_TRIES times; one that succeeds is
 * forgotten.
 */
public final class TrackingDispatcher {
    public static final TrackingDispatcher INSTANCE = new TrackingDispatcher();
    static final int MAX_TRIES = 3;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile OkHttpClient client;

    public static int clickType() {
        return 1;
    }

    public static int impressionType() {
        return 2;
    }

    public static void dispatch(List<String> urls, Context context, int type) {
        dispatch(urls, context, type, 0);
    }

    /**
     * Sends the urls after intervalMs.
     */
    public static void dispatch(List<String> urls, Context context, final int type, int intervalMs) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final List<String> copy = new ArrayList<>(urls);
        Runnable send = new Runnable() {
            @Override
            public void run() {
                for (String url : copy) {
                    send(appContext, url, type);
                }
            }
        };
        if (intervalMs > 0) {
            handler.postDelayed(send, intervalMs);
        } else {
            send.run();
        }
    }

    private static OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    static void send(final Context context, final String url, final int type) {
        final TrackingStore store = TrackingStore.TrackingStoreHolder.getInstance(context);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            forget(context, store, url);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(context, store, url, type);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                if (ok) {
                    forget(context, store, url);
                } else {
                    failed(context, store, url, type);
                }
            }
        });
    }

    private static void forget(Context context, TrackingStore store, String url) {
        store.remove(url);
        TrackingConfig.TrackingConfigHolder.getInstance(context).entries.remove(url);
    }

    private static void failed(Context context, TrackingStore store, String url, int type) {
        TrackingEntry entry = TrackingConfig.TrackingConfigHolder.getInstance(context).entries.get(url);
        if (entry != null && entry.retryCount >= MAX_TRIES) {
            forget(context, store, url);
            return;
        }
        store.saveFailure(url, type);
    }
}
