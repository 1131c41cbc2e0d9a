/*
 * Base for requests sent as GET with no body, whose URL is getServerUrl; subclasses supply the
 * rest of BaseRequest.
 */
package org.galsatia;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.galsatia.request.BaseRequest;

public abstract class GetRequest extends BaseRequest {
    @Override
    public String requestUrl() throws IOException {
        return getServerUrl();
    }

    @Override
    public final void configRequestBuilder(Request.Builder builder) {
        // Final, so subclasses cannot change the method or add a body.
        builder.method("GET", (RequestBody) null);
    }
}
