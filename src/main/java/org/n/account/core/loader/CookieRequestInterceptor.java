/*
 * Adds a Cookie header and a User-Agent to outgoing requests, deriving the cookie from an
 * account's psu, key and ticket. Requests with a body get a cookie built from the body text, and
 * requests without a body get only psu. If the account lacks any of the three values, the request
 * continues with just the User-Agent.
 */
package org.n.account.core.loader;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okio.Buffer;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.AccountUtils;
import org.n.account.core.utils.CookieUtils;
import org.n.account.core.utils.UserAgentUtils;
import org.n.account.net.BaseRequestInterceptor;

public final class CookieRequestInterceptor extends BaseRequestInterceptor {

    Context appContext;
    /**
     * Optional fixed account. When it is null, addCookies reads the stored account on every call.
     */
    UserModel account;

    public CookieRequestInterceptor(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public CookieRequestInterceptor(Context appContext, UserModel account) {
        this.appContext = appContext.getApplicationContext();
        this.account = account;
    }

    @Override
    public Object process(Object content) throws Exception {
        return addCookies((Request) content);
    }

    @Override
    public Request addCookies(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        UserModel account = this.account != null ? this.account : AccountHelper.getAccount(appContext);
        String psu = AccountUtils.getPsu(account);
        String noeyn = AccountUtils.getKey(account);
        String ticket = AccountUtils.getTicket(account);
        // All three values must be non-empty before a Cookie is attempted. Otherwise the request
        // is rebuilt without one.
        if (!TextUtils.isEmpty(psu) && !TextUtils.isEmpty(noeyn) && !TextUtils.isEmpty(ticket)) {
            //若没有body
            String cookie;
            // With no body, the cookie is just psu, for example "psu=" followed by the account's
            // psu.
            if (request.body() == null) {
                cookie = "psu=" + psu;
            } else {
                cookie = null;
                //若有body
                try {
                    // The body is written into a separate Buffer so its text can be passed to
                    // buildCookie.
                    Buffer buffer = new Buffer();
                    request.body().writeTo(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = request.body().contentType();
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }
                    // Any exception while reading the body or building the cookie leaves cookie
                    // null.
                    cookie = CookieUtils.buildCookie(noeyn, psu, ticket, buffer.readString(charset));
                } catch (Exception ignored) {
                }
            }
            // A null or empty cookie makes addCookies return null rather than a request. This
            // happens only on the body path, because the other path always sets psu.
            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            requestBuilder.header("Cookie", cookie);//加上#Cookie值
        }
        // Every request that is returned gets a User-Agent, with or without a cookie.
        requestBuilder.header("User-Agent", UserAgentUtils.getUserAgent());
        return requestBuilder.build();
    }
}
