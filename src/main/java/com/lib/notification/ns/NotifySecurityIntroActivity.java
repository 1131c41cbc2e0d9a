package com.lib.notification.ns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hermes.superb.oem.R;

/** Intro screen of notification security (plainest form: a titled screen). */
public class NotifySecurityIntroActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotifySecurityIntroActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ns_intro_title);
    }
}
