package com.lib.notification.nc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hermes.superb.oem.R;

/** Intro screen of the notification cleaner (plainest form: a titled screen). */
public class NCIntroActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NCIntroActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nc_intro_title);
    }
}
