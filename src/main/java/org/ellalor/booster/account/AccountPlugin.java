package org.ellalor.booster.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Properties;

import org.n.account.core.AccountSdk;

/**
 * What the app hands the account SDK: the account server's address (the system property
 * "account.server.url", else "url" in assets/account_server.prop), a toaster for its messages and
 * a logger for its events.
 */
public final class AccountPlugin implements AccountSdk.Host {
    private final Context context;

    public AccountPlugin(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getServerUrl(Context ignored) {
        String url = System.getProperty("account.server.url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open("account_server.prop")) {
            props.load(in);
        } catch (Exception e) {
            return null;
        }
        return props.getProperty("url");
    }

    /** Shows the SDK's messages as toasts. */
    public static final class Callback implements AccountSdk.Toaster {
        @Override
        public void show(Context context, int code, String message) {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Writes the SDK's events to the log under a tag. */
    public static final class Logger implements AccountSdk.Tracker {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        @Override
        public void track(int eventId, Bundle params) {
            Log.i(tag, eventId + " " + params);
        }
    }
}
