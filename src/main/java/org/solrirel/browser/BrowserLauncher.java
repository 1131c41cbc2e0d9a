package org.solrirel.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the built-in safe browser's main screen; "from" tells it which entry opened it.
 */
public final class BrowserLauncher {
    static final String BROWSER_ACTIVITY = "org.solrirel.litebrowser.main.LiteBrowserActivity";

    private BrowserLauncher() {
    }

    public static void launch(Context context, String from) {
        Intent intent = new Intent();
        intent.setClassName(context, BROWSER_ACTIVITY);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
