package org.n.account.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.n.account.ui.view.LoginActivityBack;

/**
 * Base of the login screen.
 */
public class BaseLoginActivity extends BaseActivity {

    /**
     * Opens the login screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivityBack.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True when the caller waits for a result, so nothing is opened after signing in.
     */
    public boolean isForResult() {
        return getCallingActivity() != null;
    }
}
