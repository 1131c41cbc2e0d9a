package org.n.account.net;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.n.account.net.call.NetCall;

/**
 * Holds the OkHttp client the account requests share and the calls still running.
 */
public final class NetClient {
    static NetClient instance;

    final Context context;
    public final OkHttpClient client;
    final CopyOnWriteArrayList<NetCall> running = new CopyOnWriteArrayList<>();

    private NetClient(Context context) {
        this.context = context.getApplicationContext();
        client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    }

    public static synchronized NetClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetClient(context);
        }
        return instance;
    }

    /** The application context of the client in use, null before the first call. */
    public static Context appContext() {
        return instance == null ? null : instance.context;
    }

    public NetCall newCall() {
        return new NetCall(this);
    }

    public void onStart(NetCall call) {
        running.add(call);
    }

    public void onEnd(NetCall call) {
        running.remove(call);
    }

    /**
     * Cancels the running calls whose URL ends with the path.
     */
    public void cancel(String path) {
        for (NetCall call : running) {
            if (call.url != null && call.url.endsWith(path)) {
                call.cancel();
            }
        }
    }
}
