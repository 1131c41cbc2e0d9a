package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellelia.aar.applock.R;

/**
 * App Lock settings.
 */
public class AppLockSettingActivity2 extends Activity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppLockSettingActivity2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.applock_settings_title);
    }
}
