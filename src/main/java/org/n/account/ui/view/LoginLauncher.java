package org.n.account.ui.view;

import android.content.Context;

import org.n.account.core.ui.BaseLoginActivity;

/**
 * Opens the login screen from outside the account screens.
 */
public final class LoginLauncher {
    public static void startLogin(Context context) {
        BaseLoginActivity.start(context);
    }
}
