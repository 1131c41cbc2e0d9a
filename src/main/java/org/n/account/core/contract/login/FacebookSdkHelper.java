package org.n.account.core.contract.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.n.account.stub.SignInServices;

/**
 * Asks the Facebook login service for an access token and reports it to the listener.
 */
public final class FacebookSdkHelper {
    private final Context context;
    public FacebookLoginListener listener;
    /** The SDK's result dispatcher; the stand-in service answers at once and needs none. */
    public Object callbackManager;

    public FacebookSdkHelper(Context context) {
        this.context = context;
    }

    public void start(FacebookLoginListener listener) {
        this.listener = listener;
        String token = SignInServices.facebookToken(context);
        if (TextUtils.isEmpty(token)) {
            listener.onDenied();
            return;
        }
        listener.onAllowed();
        listener.onTokenReceived(token);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
