package org.ellalor.account.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.ellalor.account.net.request.NetRequest;

/**
 * HTTP client of the credit pages; hands out new requests.
 */
public final class NetClient {
    private static NetClient instance;
    private final OkHttpClient client;

    private NetClient() {
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).build();
    }

    public static synchronized NetClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public static NetClient get(Context context) {
        return getInstance(context);
    }

    public static NetClient with(Context context) {
        return getInstance(context);
    }

    public NetRequest newRequest() {
        return new NetRequest(client);
    }
}
