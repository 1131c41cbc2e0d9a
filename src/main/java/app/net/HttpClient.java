/*
 * Sends POST requests through one lazily built OkHttpClient and delivers most outcomes on the
 * Android main thread. sendRequest encodes the body, builds the request, registers the call in a
 * shared id-to-call map and enqueues it. The response path reads the body, decodes it by
 * Content-Encoding if that header is set, parses JSON and hands it to the listener, while failures
 * run the completion instead. Every finished outcome calls cancel to drop its map entry, and the
 * map is updated under the HttpClient class lock.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import app.api.ApiRequest;
import app.callback.ApiException;
import app.callback.Callbacks;
import app.callback.ResponseData;
import app.callback.ResultListener;
import app.codec.ContentCodec;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * http client.
 *
 */

public class HttpClient {

    /**
     * 请求 id 序列
     */
    private static AtomicInteger requestIdSeq = new AtomicInteger(Integer.MIN_VALUE + 1);

    /**
     * 请求回调 Handler
     */
    private static Handler mainHandler = null;

    /**
     * http 客户端
     */
    private volatile static OkHttpClient client = null;

    /**
     * 字符串 MediaType
     */
    private static MediaType textType = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Used for bodies that are not plain text; OkHttp encodes the string body in this media type's
     * utf-8 charset.
     */
    private final static MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    /**
     * 请求队列；可实现请求取消
     */
    private static SparseArray<Call> requests = new SparseArray<>();

    /**
     * 异步发送 POST 请求, 结果在主线程回调, 回调后请求从队列中移除
     *
     * @param request 请求
     * @return 请求 id, 失败时为 -1
     */
    public static int sendRequest(final ApiRequest request) {
        // Called first so that mainHandler exists before any failure branch below posts to it; the
        // client itself is read later through the static field.
        getClient();
        final ResultListener<ResponseData> listener = request.getListener();
        final Callbacks.Completion completion = request.completion;

        String url = request.url;
        final Request req;
        RequestBody dataBody;
        try {
            byte[] params = request.getBody();
            // Plain text sends the bytes as they are; otherwise the bytes are decoded with
            // ApiRequest's charset, and OkHttp re-encodes the string as UTF-8 because of jsonType.
            if (request.plainText) {
                dataBody = RequestBody.create(textType, params, 0, params.length);
            } else {
                String content = new String(params, ApiRequest.getCharset());
                dataBody = RequestBody.create(jsonType, content);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            // Body failures return -1 without registering a call; completion still runs on the
            // main thread, and cancel uses whatever requestId the request already carried.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (completion != null) {
                        new ApiException(exc);
                        completion.run();
                    }
                    // 取消请求
                    cancel(request.requestId);
                }
            });
            return -1;
        }

        Request.Builder requestBuilder = new Request.Builder();
        Headers header = request.getHeaders();
        if (header != null) {
            // headers() replaces every header on the builder with this set.
            requestBuilder.headers(header);
        }
        try {
            // A malformed URL makes url() throw; like a body failure, this returns -1 and reports
            // completion on the main thread, with no call registered.
            requestBuilder.url(url);
        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (completion != null) {
                        completion.run();
                    }
                }
            });
            return -1;
        }
        requestBuilder.method("POST", dataBody);
        req = requestBuilder.build();

        Call call = client.newCall(req);

        /**
         * 保存请求
         */
        int requestId = requestIdSeq.getAndIncrement();
        // The map is shared with cancel and cancelAll, which hold the same class lock. Ids start
        // at Integer.MIN_VALUE + 1 and grow by one, so the first two requests get -2147483647 and
        // -2147483646.
        synchronized (HttpClient.class) {
            requests.put(requestId, call);
        }

        // Set before enqueue because every callback below removes the entry through
        // request.requestId.
        request.requestId = requestId;
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response resp) {
                try {
                    // The body is read here, on OkHttp's callback thread, so no network I/O
                    // happens on the main thread; only the handling is posted.
                    final byte[] rawBody = resp.body().bytes();
                    final String root = new String(rawBody, ApiRequest.getCharset());
                    // isSuccessful is true for HTTP 2xx; a non-2xx status or an empty body goes to
                    // the completion branch.
                    final boolean isSuccessful = resp.isSuccessful();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccessful && !TextUtils.isEmpty(root)) {
                                try {
                                    final String encoding = ApiRequest.getCharset();
                                    String originData = root;
                                    String responseEncoding = resp.headers() == null ? null : resp.headers().get("Content-Encoding");
                                    // 按 Content-Encoding 解码返回内容
                                    if (!TextUtils.isEmpty(responseEncoding)) {
                                        // Decoding happens only for a non-empty Content-Encoding
                                        // header, and it works on the raw bytes, not on root.
                                        ContentCodec method = ContentCodec.forEncoding(responseEncoding);
                                        byte[] sourceData = rawBody;
                                        byte[] decoded = TextUtils.isEmpty(method.name) ? null : method.decoder.decode(sourceData);
                                        originData = new String(decoded, encoding);
                                    }

                                    // Malformed JSON throws JSONException, which the catch below
                                    // treats as a failure.
                                    JSONObject jsonObject = new JSONObject(originData);
                                    ResponseData rsp = new ResponseData();
                                    rsp.json = jsonObject;
                                    // The listener receives the parsed object with a null Bundle;
                                    // no completion runs on success.
                                    if (listener != null) {
                                        listener.onResult(rsp, null);
                                    }

                                    // Drops the finished call from the map; cancel returns false
                                    // if cancelAll already cleared it.
                                    cancel(request.requestId);

                                } catch (Throwable exc) {
                                    exc.printStackTrace();
                                    if (completion != null) {
                                        new ApiException(exc);
                                        completion.run();
                                    }
                                    cancel(request.requestId);
                                }
                            } else {
                                if (completion != null) {
                                    new ApiException("No content in response");
                                    completion.run();
                                }
                                cancel(request.requestId);
                            }
                        }
                    });
                } catch (Throwable exc) {
                    // Errors while reading the body are handled right here on the callback thread,
                    // so this completion runs off the main thread, unlike on the other paths.
                    exc.printStackTrace();
                    if (completion != null) {
                        new ApiException(exc);
                        completion.run();
                    }
                    cancel(request.requestId);
                }
            }

            @Override
            public void onFailure(Call c, final IOException ex) {
                // Network failures, including calls cancelled through cancel or cancelAll, arrive
                // here and are reported on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completion != null) {
                            new ApiException(ex);
                            completion.run();
                        }
                        cancel(request.requestId);
                    }
                });
            }
        });

        // Callers can pass this id to cancel; it is already stored as the request's requestId.
        return requestId;
    }


    /**
     * 取消请求, 如果取消失败请求可能已经不存在
     *
     * @param requestId 请求 id
     * @return true 表示请求取消成功, false 表示取消失败, 可能因为请求已经不存在
     */
    public static synchronized boolean cancel(int requestId) {
        // Returns false without a lookup when no client was ever built, nothing is tracked, or the
        // id is the -1 failure value. Being synchronized and static, it holds the same class lock
        // as the map updates in sendRequest and cancelAll.
        if (client == null || !(requests.size() > 0) || (requestId == -1)) {
            return false;
        }

        Call call = requests.get(requestId);
        if (call == null) {
            return false;
        }

        // Callbacks also call this after a call has finished, so there the main effect is removing
        // the entry; a call that is already cancelled is not cancelled again.
        if (!call.isCanceled()) {
            call.cancel();
        }
        requests.remove(requestId);

        return true;
    }

    /**
     * 清空请求队列并初始化 http 客户端
     */
    public static void cancelAll() {
        // Cancels and clears the tracked calls and makes sure the client exists.
        if (requests != null) {
            synchronized (HttpClient.class) {
                // Each tracked call is cancelled, so its pending callback ends in onFailure; the
                // cancel(id) made by that callback then returns false because the map has been
                // cleared.
                for (int i = 0; i < requests.size(); i++) {
                    requests.valueAt(i).cancel();
                }
                requests.clear();
            }
        }
        getClient();
    }

    /**
     * 获取 http 客户端
     *
     * @return http 客户端
     */
    private static OkHttpClient getClient() {
        // 超时均设置为 30 秒
        if (client == null) {
            // Double-checked locking: client is volatile and is assigned last, after mainHandler,
            // so any thread that sees a non-null client also sees the Handler.
            synchronized (HttpClient.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                            .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);

                    /**
                     * https 使用系统默认的证书校验
                     */
                    SSLContext sslContext = null;
                    X509TrustManager trustManager = null;
                    try {
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        trustManagerFactory.init((KeyStore) null);
                        trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                        sslContext = SSLContext.getInstance("SSL");
                        if (sslContext != null) {
                            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    }

                    // If any of the caught security exceptions occurred, sslContext can stay null,
                    // and the builder then keeps OkHttp's default TLS setup.
                    if (sslContext != null) {
                        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                        if (sslSocketFactory == null) {
                            throw new NullPointerException("sslSocketFactory == null");
                        }
                        // The chain cleaner is built from the same trust manager, so both use the
                        // same trust setup.
                        builder.sslSocketFactory(sslSocketFactory, trustManager);
                    }

                    /**
                     * 请求回调给主线程
                     */
                    mainHandler = new Handler(Looper.getMainLooper());

                    client = builder.
                            readTimeout(30 * 1000, TimeUnit.MILLISECONDS).
                            build();
                }
            }
        }

        return client;
    }
}
