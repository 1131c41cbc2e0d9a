package com.renrenor.tools.booster.cpu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

/**
 * Asks for usage access, which the CPU scan needs on Android 8+: Allow opens the settings page;
 * once access is granted the scan starts again. The guide line shows on the scheduled visits.
 */
public class CpuUsagePermissionActivity extends ProcessBaseActivity implements View.OnClickListener {

    public static void launch(Activity activity) {
        launch(activity, true);
    }

    public static void launch(Activity activity, boolean showGuide) {
        Intent intent = new Intent(activity, CpuUsagePermissionActivity.class);
        intent.putExtra("show_guide", showGuide);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_usage_permission_layout);
        findViewById(R.id.permission_guide).setVisibility(
                getIntent().getBooleanExtra("show_guide", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.permission_allow).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
            Intent intent = new Intent(this, CpuTempDetectorActivity.class);
            intent.putExtra("temp", -1f);
            intent.putExtra("from", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.permission_allow) {
            UsageAccessUtils.openUsageAccessSettings(this);
        } else {
            finish();
        }
    }
}
