/*
 * Process-wide singleton that passes state from network interceptors to loaders. It holds a Bundle
 * of strings keyed by name or by request URL, and the latest decoded response headers.
 */
package org.n.account.core.loader;

import android.os.Bundle;

import java.util.Map;

public final class AuthSession {

    public Bundle bundle = new Bundle();

    /**
     * Response interceptors replace this map as a whole. It is null until one of them has stored a
     * result.
     */
    public Map<String, String> headers;

    private AuthSession() {

    }

    public static final class SessionHolder {

        /**
         * Created eagerly when the holder class loads, so getInstance never returns null.
         */
        private static AuthSession instance = new AuthSession();

        public static AuthSession getInstance() {

            return instance;
        }
    }

    public final void setCr(String cr) {
        bundle.putString("cr", cr);
    }

    public final void setClientCer(String cer) {
        bundle.putString("client_cer", cer);
    }

    public final String getClientCer() {
        return bundle.getString("client_cer");
    }

    public final String getServerCer() {
        return bundle.getString("server_cer");
    }

    /**
     * Empties both stores in place rather than dropping them. Anyone still holding the headers map
     * sees it empty.
     */
    public final void clear() {
        if (bundle != null) {
            bundle.clear();
        }

        if (headers != null) {
            headers.clear();
        }
    }

    /**
     * @return Returns true if it's a new user
     */
    public final boolean isNewUser() {
        return bundle.getBoolean("is_new_user");
    }
}
