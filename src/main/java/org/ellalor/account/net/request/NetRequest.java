package org.ellalor.account.net.request;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.Params;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.net.callback.RequestCallback;
import org.json.JSONObject;

/**
 * One request to the credit server, built step by step: url, method (17: form POST, else GET),
 * parameters, headers, parser (without one the callback gets the data as text) and callback.
 * execute() runs it off the main thread; a server code
 * other than 0 goes to the callback's failure hooks with the server's message.
 */
public class NetRequest {
    public static final int METHOD_POST = 17;
    /** Failure code for network and parse errors. */
    public static final int NETWORK_ERROR = -4114;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "credit-net");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Extra parameters a request can add. */
    public interface ParamSource {
        void addTo(Params.ParamsBuilder builder);
    }

    /** Checked before the request is sent: 0 lets it go, any other code fails it with that code. */
    public interface Interceptor {
        int intercept();
    }

    /** Sees every successful answer before it is parsed. */
    public interface ResultHandler {
        void handle(JSONObject response);
    }

    private final OkHttpClient client;
    private String url;
    private int method;
    private final Params.ParamsBuilder params = new Params.ParamsBuilder();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private NetParser<?> parser;
    private RequestCallback callback;
    private ResultHandler handler;
    private Interceptor interceptor;

    public NetRequest(OkHttpClient client) {
        this.client = client;
    }

    public NetRequest url(String url) {
        this.url = url;
        return this;
    }

    public NetRequest method(int method) {
        this.method = method;
        return this;
    }

    public NetRequest type(int method) {
        return method(method);
    }

    public NetRequest requestType(int method) {
        return method(method);
    }

    public NetRequest params(Params p) {
        if (p != null) {
            for (Map.Entry<String, String> e : p.values.entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public NetRequest body(Params p) {
        return params(p);
    }

    public NetRequest addParams(ParamSource source) {
        if (source != null) {
            source.addTo(params);
        }
        return this;
    }

    public NetRequest headers(AccountHeaders h) {
        if (h != null) {
            headers.putAll(h.headers);
        }
        return this;
    }

    public NetRequest addHeaders(AccountHeaders h) {
        return headers(h);
    }

    public NetRequest parser(NetParser<?> parser) {
        this.parser = parser;
        return this;
    }

    public NetRequest interceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public NetRequest handler(ResultHandler handler) {
        this.handler = handler;
        return this;
    }

    public NetRequest callback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public NetRequest build() {
        return this;
    }

    public void execute() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                Object result = null;
                try {
                    int refused = interceptor == null ? 0 : interceptor.intercept();
                    if (refused != 0) {
                        deliver(refused, null, null);
                        return;
                    }
                    JSONObject json = call();
                    code = json.optInt("code", NETWORK_ERROR);
                    message = json.optString("msg", null);
                    if (code == 0) {
                        if (handler != null) {
                            handler.handle(json);
                        }
                        // without a parser the callback gets the answer's data as text
                        result = parser != null ? parser.parse(json) : String.valueOf(json.opt("data"));
                    }
                } catch (Exception e) {
                    code = NETWORK_ERROR;
                    message = e.getMessage();
                }
                deliver(code, message, result);
            }
        });
    }

    private JSONObject call() throws Exception {
        Params p = params.build();
        Request.Builder builder = new Request.Builder();
        if (method == METHOD_POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : p.values.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> e : p.values.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(u.build());
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        Response response = client.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(final int code, final String message, final Object result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, message);
                    callback.onError(code, message);
                    callback.onError();
                }
                callback.onFinish();
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
