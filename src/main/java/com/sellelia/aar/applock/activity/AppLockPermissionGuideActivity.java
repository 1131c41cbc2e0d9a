package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.share.AppLockShare;
import com.sellelia.aar.applock.usage.UsageAccessChecker;

/**
 * Tells the user which permission App Lock still needs (usage access); its button opens the
 * usage access settings as AppLockMainActivity2's does, and App Lock's main screen comes back
 * once access is granted.
 */
public class AppLockPermissionGuideActivity extends Activity {
    private BroadcastReceiver usageReceiver;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppLockPermissionGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.applock_need_permission_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView desc = new TextView(this);
        desc.setText(R.string.applock_need_permission_desc);
        root.addView(desc);
        Button allow = new Button(this);
        allow.setId(R.id.permission_allow);
        allow.setText(R.string.applock_usage_access_tips_dialog_yes);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUsageAccess();
            }
        });
        root.addView(allow);
        setContentView(root);
    }

    private void requestUsageAccess() {
        if (usageReceiver == null) {
            usageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unregisterUsageReceiver();
                    AppLockMainActivity2.start(getApplicationContext());
                    finish();
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(usageReceiver, new IntentFilter("usagestats_activate"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(usageReceiver, new IntentFilter("usagestats_activate"));
            }
        }
        // As on App Lock's main screen: the lock leaves the settings page alone while the user is there.
        AppLockManager.getInstance().pauseMonitor();
        AppLockShare.addTrustedPackage("com.android.settings");
        UsageAccessChecker.openUsageAccessSettings(this);
    }

    private void unregisterUsageReceiver() {
        if (usageReceiver != null) {
            unregisterReceiver(usageReceiver);
            usageReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterUsageReceiver();
        super.onDestroy();
    }
}
