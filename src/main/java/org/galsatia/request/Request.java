package org.galsatia.request;

import android.content.Context;

import okhttp3.HttpUrl;

import org.galsatia.ApiCall;

/**
 * One request sent by ApiCall: it gives the URL, sets method, body and headers on the OkHttp
 * builder, and names its module for the parser.
 */
public interface Request {
    String getModuleName();

    void setNetworkLayer(ApiCall<?> call);

    HttpUrl getRequestUrl() throws Exception;

    /**
     * Text appended to the User-Agent after an underscore, or null for none.
     */
    String insertUA();

    /**
     * Sets the method and body.
     */
    void configRequestBuilder(okhttp3.Request.Builder builder);

    void clearInvokeFlag();

    /**
     * Adds headers. Overrides must call the base implementation, checkInvokeFlag tells when they
     * did not.
     */
    void configRequest(Context context, okhttp3.Request.Builder builder);

    void checkInvokeFlag();

    /**
     * Called before the request is built, so a body that fails to build ends the call early.
     */
    void preBuildBody() throws Exception;
}
