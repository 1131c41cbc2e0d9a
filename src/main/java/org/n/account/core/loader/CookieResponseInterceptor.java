/*
 * Parses a response's headers into a map and stores it as the AuthSession headers, which
 * AccountLoader and PsfAccountLoader read later. process and postProcess both return null.
 */
package org.n.account.core.loader;

import android.content.Context;

import java.util.Map;

import okhttp3.Response;

import org.n.account.core.utils.CookieUtils;
import org.n.account.net.interceptor.ContentInterceptor;

public final class CookieResponseInterceptor implements ContentInterceptor {

    Context appContext;

    public CookieResponseInterceptor(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public Object process(Object content) throws Exception {
        Response response = (Response) content;
        Map<String, String> headers = CookieUtils.parseHeaders(response.headers());
        // A null parse result keeps the headers from an earlier response.
        if (headers != null) {
            AuthSession.SessionHolder.getInstance().headers = headers;
        }
        return null;
    }

    @Override
    public Object postProcess(Object content) throws Exception {
        return null;
    }
}
