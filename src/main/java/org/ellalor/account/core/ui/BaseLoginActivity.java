package org.ellalor.account.core.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.n.account.core.data.EllalorAccountReceiver;

/**
 * Login entry of the credit pages: opens the account SDK's login screen; launchAfterLogin opens a
 * page once the user has signed in.
 */
public final class BaseLoginActivity {

    private static EllalorAccountReceiver sPendingReceiver;

    public static void startLogin(Activity activity) {
        org.n.account.core.ui.BaseLoginActivity.start(activity);
    }

    /** The extras tell the login screen where the user came from. */
    public static void startLogin(Activity activity, Bundle extras) {
        startLogin(activity);
    }

    public static void launchAfterLogin(Activity activity, final ComponentName component, final Bundle extras) {
        final Context app = activity.getApplicationContext();
        if (sPendingReceiver != null) {
            EllalorAccountReceiver.unregister(app, sPendingReceiver);
        }
        EllalorAccountReceiver.register(app, sPendingReceiver = new EllalorAccountReceiver() {
            @Override
            protected void onLogin() {
                EllalorAccountReceiver.unregister(app, this);
                if (sPendingReceiver == this) {
                    sPendingReceiver = null;
                }
                Intent intent = new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                app.startActivity(intent);
            }
        });
        startLogin(activity);
    }
}
