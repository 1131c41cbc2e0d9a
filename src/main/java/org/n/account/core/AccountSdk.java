package org.n.account.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Entry of the account SDK: holds the hooks the host app hands in.
 */
public final class AccountSdk {
    /** Receives the account screens' stats events (event id, parameters). */
    public interface Tracker {
        void track(int eventId, Bundle params);
    }

    static Tracker tracker;

    public static Tracker getTracker() {
        return tracker;
    }

    /** Gives the account server's base URL. */
    public interface Host {
        String getServerUrl(Context context);
    }

    /** Shows the account screens' messages (code, text). */
    public interface Toaster {
        void show(Context context, int code, String message);
    }

    static Host host;
    static Toaster toaster;
    static Builder pending;

    /** What the host app hands in before init(). */
    public static final class Builder {
        final Context context;
        public Host host;
        public Toaster callback;
        public Tracker logger;

        Builder(Context context) {
            this.context = context;
        }
    }

    public static Builder builder(Context context) {
        pending = new Builder(context.getApplicationContext());
        return pending;
    }

    public static void init() {
        if (pending != null) {
            host = pending.host;
            toaster = pending.callback;
            tracker = pending.logger;
        }
    }

    public static Host getHost() {
        return host;
    }

    public static Toaster getToaster() {
        return toaster;
    }

    /** An image loader the host app gives for profile pictures; none, the SDK loads them. */
    public static Object getImageLoader() {
        return null;
    }

    /** A web page opener the host app gives; none, pages open in the browser. */
    public static Object getWebGate() {
        return null;
    }

    /** A layout the host app gives for the login screen, 0 for the SDK's own. */
    public static int getLayoutId() {
        return 0;
    }

    /** The "web" flag sent with third-party logins: 0, the app itself. */
    public static int getWebFlag() {
        return 0;
    }

    /** True while an account is signed in (used by the web pages' account plugin). */
    public static boolean isLogin(Context context) {
        return org.n.account.core.account.AccountHelper.isLoggedIn(context);
    }

    /** The signed-in account, or null. */
    public static org.n.account.core.model.UserModel getAccount(Context context) {
        return isLogin(context) ? org.n.account.core.account.AccountHelper.getAccount(context) : null;
    }
}
