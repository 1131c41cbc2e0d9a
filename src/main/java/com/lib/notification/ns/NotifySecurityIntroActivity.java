package com.lib.notification.ns;

import android.app.Activity;
import android.content.Intent;

import com.hermes.superb.oem.R;
import com.lib.notification.nc.NCIntroActivity;

/**
 * Intro of notify security, opened from its dashboard switch while it is off: the button
 * turns it back on and, while this app has no notification access, opens the access settings.
 */
public class NotifySecurityIntroActivity extends NCIntroActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotifySecurityIntroActivity.class));
    }

    {
        titleRes = R.string.ns_intro_title;
        descriptionRes = R.string.ns_intro_desc;
        flagKey = "sp_key_is_ns_enable";
    }
}
