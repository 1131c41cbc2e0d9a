package org.galsatia.request;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import org.galsatia.ApiCall;

/**
 * A request that is its own POST body: subclasses give contentType, writeTo and the server URL.
 */
public abstract class BaseRequestBody extends RequestBody implements Request {
    private ApiCall<?> networkLayer;
    private boolean invoked;

    public abstract String getServerUrl();

    @Override
    public String getModuleName() {
        return getClass().getSimpleName();
    }

    @Override
    public final void setNetworkLayer(ApiCall<?> call) {
        networkLayer = call;
    }

    @Override
    public final HttpUrl getRequestUrl() throws Exception {
        String url = getServerUrl();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url " + url);
        }
        return httpUrl;
    }

    @Override
    public String insertUA() {
        return null;
    }

    @Override
    public final void configRequestBuilder(okhttp3.Request.Builder builder) {
        builder.post(this);
    }

    @Override
    public final void clearInvokeFlag() {
        invoked = false;
    }

    @Override
    public void configRequest(Context context, okhttp3.Request.Builder builder) {
        invoked = true;
    }

    @Override
    public final void checkInvokeFlag() {
        if (!invoked) {
            throw new IllegalStateException(getClass().getName() + ".configRequest must call super");
        }
    }

    @Override
    public void preBuildBody() throws Exception {
    }
}
