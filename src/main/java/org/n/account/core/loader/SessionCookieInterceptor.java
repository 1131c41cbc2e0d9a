/*
 * For requests with a body, the cookie is built from a string stored in the AuthSession bundle
 * under the request's URL, not from the body itself. Each stored value is used once and removed,
 * so another request to the same URL needs a fresh value. A missing account value or stored string
 * makes addCookies return null.
 */
package org.n.account.core.loader;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.AccountUtils;
import org.n.account.core.utils.CookieUtils;
import org.n.account.core.utils.UserAgentUtils;
import org.n.account.net.BaseRequestInterceptor;

/**
 * Adds a cookie built from the value stored in the session for the request URL
 */
public final class SessionCookieInterceptor extends BaseRequestInterceptor {

    Context appContext;

    public SessionCookieInterceptor(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public Object process(Object content) throws Exception {
        return addCookies((Request) content);
    }

    @Override
    public Request addCookies(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        UserModel account = AccountHelper.getAccount(appContext);

        String psu = AccountUtils.getPsu(account);
        String noeyn = AccountUtils.getKey(account);
        String ticket = AccountUtils.getTicket(account);
        // A missing psu, key or ticket returns null instead of a request without a Cookie, unlike
        // CookieRequestInterceptor.
        if (TextUtils.isEmpty(psu) || TextUtils.isEmpty(noeyn) || TextUtils.isEmpty(ticket)) {
            return null;
        }

        String cookie;
        // Has no body
        if (request.body() == null) {
            // Body-less requests need only psu and skip the session lookup.
            cookie = "psu=" + psu;
        } else {
            // Has body
            try {
                // The lookup key is the URL's full string form, including any query, so the stored
                // value must use exactly that string.
                cookie = AuthSession.SessionHolder.getInstance().bundle.getString(request.url().toString());
                if (!TextUtils.isEmpty(cookie)) {
                    cookie = CookieUtils.buildCookie(noeyn, psu, ticket, cookie);
                    // Remove it when it has been used
                    try {
                        // The entry is removed only after the cookie is built. A failed removal is
                        // ignored and the cookie is still sent.
                        AuthSession.SessionHolder.getInstance().bundle.remove(request.url().toString());
                    } catch (Exception ignored) {
                    }
                } else {
                    cookie = null;
                }
            } catch (Exception ignored) {
                cookie = null;
            }
        }

        // An absent stored value, or an exception while looking it up, ends here with no request.
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }

        requestBuilder.header("Cookie", cookie);
        // Only requests that received a Cookie reach this point and get a User-Agent.
        requestBuilder.header("User-Agent", UserAgentUtils.getUserAgent());
        return requestBuilder.build();
    }
}
