package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellelia.aar.applock.R;

/**
 * Tells the user which permission App Lock still needs.
 */
public class AppLockPermissionGuideActivity extends Activity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppLockPermissionGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.applock_need_permission_title);
    }
}
