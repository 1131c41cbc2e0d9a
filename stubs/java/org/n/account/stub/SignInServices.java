package org.n.account.stub;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the Facebook login SDK and Google sign-in (neither can be had here): each hands
 * back a token for the device's account at once, as the real services do after the user allows
 * it. The account server stand-in (AccountServer) accepts these tokens.
 */
public final class SignInServices {
    private static String device(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "device" : id;
    }

    /** Facebook access token. */
    public static String facebookToken(Context context) {
        return "fb-" + device(context);
    }

    /** Google server auth code. */
    public static String googleAuthCode(Context context) {
        return "gg-" + device(context);
    }
}
