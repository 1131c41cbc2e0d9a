package org.n.account.net;

import okhttp3.Request;

/**
 * Rewrites each okhttp3.Request before it is sent; a null result stops the call.
 */
public abstract class BaseRequestInterceptor {
    public Object process(Object content) throws Exception {
        return addCookies((Request) content);
    }

    public abstract Request addCookies(Request request);
}
