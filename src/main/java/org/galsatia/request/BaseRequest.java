package org.galsatia.request;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;

import org.galsatia.ApiCall;
import org.galsatia.device.CommonUtils;

/**
 * Base of the requests sent through ApiCall. The URL is the server URL with the package CRC and
 * version code appended (when a Context is known).
 */
public abstract class BaseRequest implements Request {
    private Context context;
    private String moduleName;
    private ApiCall<?> networkLayer;
    private boolean invoked;

    protected BaseRequest() {
    }

    protected BaseRequest(Context context, String moduleName) {
        this.context = context;
        this.moduleName = moduleName;
    }

    public final Context getContext() {
        return context;
    }

    public abstract String getServerUrl();

    public String requestUrl() throws IOException {
        String url = getServerUrl();
        return context != null ? CommonUtils.appendPackageParams(context, url) : url;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public final void setNetworkLayer(ApiCall<?> call) {
        networkLayer = call;
    }

    @Override
    public final HttpUrl getRequestUrl() throws Exception {
        String url = requestUrl();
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
