package org.n.account.ui.view;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the profile screen after signing in.
 */
final class ProfileLauncher {
    static void start(Activity activity, int[] scopes) {
        Intent intent = new Intent(activity, ProfileCenterActivity.class);
        if (scopes != null) {
            intent.putExtra("profile_scopes", scopes);
        }
        activity.startActivity(intent);
    }
}
