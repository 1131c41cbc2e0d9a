package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


/**
 * Settings entry (home drawer, and the settings screen the Fantasy guide names): the settings
 * are the privacy and feature dashboard, so it opens that and closes.
 */
public class SettingActivity extends Activity {
    static final String DASHBOARD = "com.renrenor.tools.booster.ui.setting.GBDashBoardActivity";

    public static void start(Activity activity, String from) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent().setClassName(this, DASHBOARD);
        if (getIntent() != null) {
            intent.putExtra("from", getIntent().getStringExtra("from"));
        }
        startActivity(intent);
        finish();
    }
}
