package org.ellalor.account.net;

import android.content.Context;

import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.net.request.NetRequest;

/**
 * Stops a request that needs a signed-in account before it is sent, answering "not logged in".
 */
public class NetInterceptor implements NetRequest.Interceptor {
    public static final int NOT_LOGGED_IN = 40001;
    private final Context context;

    public NetInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int intercept() {
        return AccountSession.isLoggedIn(context) ? 0 : NOT_LOGGED_IN;
    }
}
