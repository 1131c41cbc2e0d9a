package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks for App Lock's secret, then opens the screen named by extra_to ("act_permission_guide").
 */
public class AppLockVerifyPasswordActivity extends AppLockPasswordActivity {
    public static void start(Activity activity, String from, String to) {
        Intent intent = new Intent(activity, AppLockVerifyPasswordActivity.class);
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_to", to);
        activity.startActivity(intent);
    }

    @Override
    protected void onPasswordAccepted(int type, String password) {
        if ("act_permission_guide".equals(to)) {
            AppLockPermissionGuideActivity.start(this);
        } else {
            AppLockMainActivity2.start(this);
        }
        finish();
    }
}
