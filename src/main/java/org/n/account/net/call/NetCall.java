package org.n.account.net.call;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.n.account.net.BaseLoader;
import org.n.account.net.BaseRequestInterceptor;
import org.n.account.net.NetClient;
import org.n.account.net.NetException;
import org.n.account.net.interceptor.ContentInterceptor;

/**
 * One account request. The response body is JSON; a non-zero "error_code" ends in onError with
 * that code and "error_msg", otherwise the parser (given the JSON) makes the result for
 * onResponse. A request that cannot reach the server ends in onError(-4114).
 */
public final class NetCall {
    /** Code for a request that failed on the way (no connection, unreadable answer). */
    public static final int NETWORK_ERROR = -4114;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final NetClient netClient;
    public String url;
    private boolean post;
    private RequestBody body;
    private NetCallback callback;
    private BaseLoader parser;
    private final List<BaseRequestInterceptor> requestInterceptors = new ArrayList<>();
    private final List<ContentInterceptor> responseInterceptors = new ArrayList<>();
    private volatile boolean canceled;
    private volatile Call call;

    public NetCall(NetClient netClient) {
        this.netClient = netClient;
    }

    public NetCall setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetCall post() {
        post = true;
        return this;
    }

    public NetCall setBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public NetCall setCallback(NetCallback callback) {
        this.callback = callback;
        return this;
    }

    public NetCall setParser(BaseLoader parser) {
        this.parser = parser;
        return this;
    }

    public NetCall addRequestInterceptor(BaseRequestInterceptor interceptor) {
        requestInterceptors.add(interceptor);
        return this;
    }

    public NetCall addResponseInterceptor(ContentInterceptor interceptor) {
        responseInterceptors.add(interceptor);
        return this;
    }

    public NetCall build() {
        return this;
    }

    public void cancel() {
        canceled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Runs on a background thread; the callback is called on the main thread.
     */
    public void enqueue() {
        netClient.onStart(this);
        if (callback != null) {
            callback.onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Outcome outcome = send();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(outcome);
                    }
                });
            }
        });
    }

    /**
     * Runs on the calling thread and calls the callback there.
     */
    public void execute() {
        netClient.onStart(this);
        if (callback != null) {
            callback.onStart();
        }
        deliver(send());
    }

    private void deliver(Outcome outcome) {
        netClient.onEnd(this);
        if (callback == null) {
            return;
        }
        if (canceled) {
            callback.onCancel();
        } else if (outcome.error != null) {
            callback.onError(outcome.error.code, outcome.error.getMessage());
        } else {
            callback.onResponse(outcome.result);
        }
        callback.onComplete();
    }

    private Outcome send() {
        Outcome outcome = new Outcome();
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (post) {
                builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
            }
            Request request = builder.build();
            for (BaseRequestInterceptor interceptor : requestInterceptors) {
                request = (Request) interceptor.process(request);
                if (request == null) {
                    throw new NetException(NETWORK_ERROR, "request refused by " + interceptor.getClass().getSimpleName());
                }
            }
            if (canceled) {
                return outcome;
            }
            call = netClient.client.newCall(request);
            response = call.execute();
            for (ContentInterceptor interceptor : responseInterceptors) {
                interceptor.process(response);
            }
            if (!response.isSuccessful()) {
                throw new NetException(NETWORK_ERROR, "http " + response.code());
            }
            String text = response.body().string();
            JSONObject json = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
            int code = json.optInt("error_code", 0);
            if (code != 0) {
                throw new NetException(code, json.optString("error_msg"));
            }
            if (parser != null) {
                parser.responseJson = json;
                outcome.result = parser.load();
            }
        } catch (NetException e) {
            outcome.error = e;
        } catch (IOException e) {
            outcome.error = new NetException(NETWORK_ERROR, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            outcome.error = new NetException(NETWORK_ERROR, String.valueOf(e));
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return outcome;
    }

    private static final class Outcome {
        Object result;
        NetException error;
    }
}
