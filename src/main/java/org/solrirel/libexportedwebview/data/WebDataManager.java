package org.solrirel.libexportedwebview.data;

import android.content.Context;
import android.webkit.WebViewDatabase;

import org.obvabex.common.impl.BaseXalContext;

/**
 * Data the app's web views keep: deletePasswords() clears the saved web passwords (HTTP auth
 * logins of the WebView database) on a background thread.
 */
public final class WebDataManager {
    private static final WebDataManager INSTANCE = new WebDataManager();

    private WebDataManager() {
    }

    public static WebDataManager getInstance() {
        return INSTANCE;
    }

    public void deletePasswords() {
        final Context context = BaseXalContext.getContext();
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
            }
        }, "web-data-delete").start();
    }
}
