package com.lib.appsmanager.appuninstall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.appsmanager.R;

/**
 * The app uninstall screen of the advanced cleaning list.
 */
public class AppUninstallActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppUninstallActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_app_uninstall);
    }
}
