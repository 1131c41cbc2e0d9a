/*
 * Runs one HTTP call described by a Request and turns the response into a Result through a Parser.
 * The call runs either on the caller's thread through execute or in the background through enqueue
 * and RetryCallback. Each instance derives its own OkHttpClient from a static shared client,
 * adding a tracing event listener factory and DnsResolver, which falls back to cached addresses.
 * Both paths build the OkHttp request in buildRequest and check the canceled flag between stages.
 * Status 400 and above becomes a Result with code -2, while other responses go to the parser;
 * exceptions on the blocking path become code -1.
 */
package org.galsatia;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import network.dns.DnsSettings;
import network.dns.HostLookup;
import network.trace.TraceEventFactory;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.obvabex.common.net.NetworkInfoUtil;
import org.galsatia.device.CommonUtils;
import org.galsatia.device.UserAgentBuilder;
import org.galsatia.parser.Parser;
import org.galsatia.request.Request;

public final class ApiCall<T> {
    /**
     * Built once, lazily, by the first constructor that finds it null, then used as the base of
     * every instance's own client.
     */
    private static OkHttpClient sharedClient;
    /**
     * Read only when enqueue builds a RetryCallback, so it must be set before enqueue to reach
     * that call.
     */
    public NetworkListener listener;
    Request request;
    /**
     * Tested by checkCanceled between stages; while true, every such check throws
     * CanceledException.
     */
    private boolean canceled;
    private final Context context;
    /**
     * This instance's client, derived from sharedClient and used by both execute and enqueue.
     */
    private OkHttpClient okHttpClient;
    /**
     * Set false in the constructor and copied into each RetryCallback when enqueue runs.
     */
    private boolean retryOnFailure;
    /**
     * Replaced on every enqueue, so it holds the state of the latest asynchronous call only.
     */
    private RetryCallback retryTask;
    private Parser<T> responseParser;

    public ApiCall(Context context, Request request, Parser<T> parser) {
        // The char literal picks the private constructor by exact type match, so this does not
        // call itself.
        this(context, request, parser, '\0');
    }

    public ApiCall(Context context, Request request, Parser<T> parser, byte unused) {
        // The byte argument is ignored; the char '\0' routes to the private constructor, not back
        // to this one.
        this(context, request, parser, '\0');
    }

    private ApiCall(Context context, Request request, Parser<T> parser, char unused) {
        this.context = context;
        retryOnFailure = false;
        responseParser = parser;
        this.request = request;
        // Links parser and request both ways before any client is built, so the parser knows its
        // request and the request can reach this ApiCall.
        parser.setRequest(request);
        request.setNetworkLayer(this);
        // The shared client's settings therefore come from whichever constructor runs first; later
        // instances reuse it unchanged.
        if (sharedClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.followRedirects(true);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public final boolean verify(String hostname, SSLSession session) {
                    // Every hostname check is deferred to the platform's default
                    // HttpsURLConnection verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            builder.retryOnConnectionFailure(true);
            try {
                sharedClient = builder.build();
            } catch (AssertionError e) {
                // If build throws AssertionError, the connection specs are narrowed to cleartext
                // only and the client is built a second time.
                builder.connectionSpecs(Collections.singletonList(ConnectionSpec.CLEARTEXT));
                sharedClient = builder.build();
            }
        }
        Request networkRequest = this.request;
        OkHttpClient baseClient = sharedClient;
        // newBuilder starts from the shared client's settings, so redirects, the verifier and
        // connection retry carry over to this instance's client.
        OkHttpClient.Builder builder = baseClient.newBuilder();
        builder.eventListenerFactory(new TraceEventFactory(true));
        builder.dns(new DnsResolver());
        okHttpClient = builder.build();
        // Hands this client's hostname verifier to DnsSettings.
        DnsSettings.setHostnameVerifier(okHttpClient.hostnameVerifier());
    }

    final okhttp3.Request buildRequest(Request request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        boolean downgradeToHttp = DnsSettings.isHttpOnly();
        if (url.isHttps() && downgradeToHttp) {
            url = url.newBuilder().scheme("http").build();
        }
        String baseUserAgent = UserAgentBuilder.buildUserAgent(context);
        String customUA = request.insertUA();
        // Base "A" with custom "b" gives "A_b"; a null custom value leaves "A".
        String userAgent =
                customUA != null ? baseUserAgent + "_" + customUA : baseUserAgent;
        // FORCE_NETWORK bypasses any response cache, and removing before adding leaves exactly one
        // User-Agent header.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK)
                .removeHeader("User-Agent").addHeader("User-Agent", userAgent);
        // configRequestBuilder runs first and sets the method, such as GET in GetRequest;
        // configRequest then runs between clearInvokeFlag and checkInvokeFlag, so keep these three
        // together and in this order.
        request.configRequestBuilder(builder);
        request.clearInvokeFlag();
        request.configRequest(context, builder);
        request.checkInvokeFlag();
        return builder.build();
    }

    /**
     * Blocks the calling thread. Exceptions, CanceledException included, are returned rather than
     * thrown, as code -1 with the HTTP status if a response arrived, otherwise 0.
     */
    public final Result<T> execute() {
        Response response = null;
        try {
            checkCanceled();
            request.preBuildBody();
            okhttp3.Request httpRequest = buildRequest(request);
            checkCanceled();
            response = okHttpClient.newCall(httpRequest).execute();
            Result<T> result;
            // The status is tested before parsing, so an error response never reaches the parser.
            if (response != null && isHttpError(response.code())) {
                result = new Result<>(-2, response.code());
            } else {
                checkCanceled();
                // A null callback makes parseResponse only return the result.
                result = parseResponse(null, response);
            }
            return result;
        } catch (Exception e) {
            return new Result<>(-1, response != null ? response.code() : 0, e);
        } finally {
            // Runs on every path, including the -1 result.
            CommonUtils.closeQuietly(response);
        }
    }

    public final void enqueue(Callback<T> callback) {
        retryTask = new RetryCallback(context, request, listener, okHttpClient,
                callback, retryOnFailure);
        retryTask.attempt();
    }

    /**
     * Shared by both paths: it returns the Result and, when a callback is given, also reports it.
     * Status 404 gives Result(-2, 404) plus onError with "Response code is 404"; status 200 goes
     * to the parser and the result's httpCode becomes 200.
     */
    final Result<T> parseResponse(Callback<T> callback, Response response)
            throws IOException {
        checkCanceled();
        ResponseBody body = response.body();
        if (body != null) body.contentLength();
        checkCanceled();
        Result<T> result;
        int httpCode = response.code();
        if (isHttpError(httpCode)) {
            result = new Result<>(-2, httpCode);
            if (callback != null) {
                callback.onError(
                        new ResponseCodeException("Response code is " + httpCode));
            }
        } else {
            checkCanceled();
            result = responseParser.parser(response);
            // The parser may return null; onSuccess then receives null and null is returned.
            if (result != null) result.httpCode = httpCode;
            if (callback != null) callback.onSuccess(result);
        }
        // Close errors are ignored so that a built result is still returned.
        try {
            response.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * CanceledException is an IOException, so it flows through the same IOException handling as
     * network errors, such as onFailure.
     */
    final void checkCanceled() throws CanceledException {
        if (canceled) throw new CanceledException();
    }

    /**
     * 399 gives false and 400 or 503 give true; redirects and every other code below 400 count as
     * success.
     */
    private static boolean isHttpError(int code) {
        return code >= 400;
    }

    /**
     * Drives one enqueued call: onFailure handles failures and onResponse handles responses.
     */
    final class RetryCallback implements okhttp3.Callback {
        private Callback<T> callback;
        private OkHttpClient client;
        /**
         * Starts at 0 and grows by one with each re-attempt made from onFailure.
         */
        private int attempts;
        /**
         * Null until attempt reaches newCall, and still null if building the request fails first.
         */
        private Call call;
        private boolean retryEnabled;
        private Context context;
        private Request request;
        private NetworkListener listener;

        RetryCallback(Context context, Request request,
                      NetworkListener listener, OkHttpClient client,
                      Callback<T> callback, boolean retryOnFailure) {
            this.callback = callback;
            this.client = client;
            retryEnabled = retryOnFailure;
            this.context = context;
            this.request = request;
            this.listener = listener;
        }

        /**
         * Builds and enqueues the request. Any error here is wrapped in IOException and passed to
         * onFailure.
         */
        final void attempt() {
            try {
                checkCanceled();
                ApiCall.this.request.preBuildBody();
                okhttp3.Request httpRequest = buildRequest(request);
                RequestBody body = httpRequest.body();
                if (body != null) body.contentLength();
                checkCanceled();
                call = client.newCall(httpRequest);
                // enqueue returns at once; OkHttp later calls onResponse or onFailure on this
                // object.
                call.enqueue(this);
            } catch (Exception e) {
                // Build and cancel errors are wrapped so they take the same path as network
                // errors; call may still be null here.
                onFailure(call, new IOException(e));
            }
        }

        @Override
        public final void onFailure(Call failedCall, IOException e) {
            if (!retryEnabled || attempts >= 0 || !NetworkInfoUtil.isNetworkConnected(context) ||
                    e instanceof CanceledException) {
                // With a null callback the error is dropped.
                if (callback != null) callback.onError(e);
                return;
            }
            attempts++;
            // A fresh request and a new Call are built, because an OkHttp Call can be executed
            // only once.
            attempt();
        }

        @Override
        public final void onResponse(Call responseCall, Response response) throws IOException {
            try {
                // parseResponse reports the outcome to callback itself.
                parseResponse(callback, response);
            } catch (IOException e) {
                if (!(e instanceof CanceledException)) throw e;
                onFailure(responseCall, e);
            } finally {
                // Closes again after parseResponse's own close; closeQuietly absorbs errors from
                // that second close.
                CommonUtils.closeQuietly(response);
            }
        }
    }

    /**
     * Resolves through HostLookup with Dns.SYSTEM's result. On UnknownHostException it falls back to
     * cached addresses, and rethrows if there are none.
     */
    static final class DnsResolver implements Dns {
        @Override
        public final List<InetAddress> lookup(String host)
                throws UnknownHostException {
            try {
                // Dns.SYSTEM resolves first; an UnknownHostException from it, like one from
                // HostLookup, lands in the catch below.
                List<InetAddress> list = HostLookup.lookup(host, host,
                        Dns.SYSTEM.lookup(host));
                return list;
            } catch (UnknownHostException e) {
                List<InetAddress> bindList = HostLookup.lookupCached(host);
                // A null or empty cached list rethrows the original exception.
                if (bindList == null || bindList.isEmpty()) throw e;
                return bindList;
            }
        }
    }
}
