package com.lib.appsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shown instead of the advanced cleaning list while the storage permissions it needs are missing.
 */
public class AppDeepCleanerPermissionActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppDeepCleanerPermissionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g6_permission_title);
    }
}
