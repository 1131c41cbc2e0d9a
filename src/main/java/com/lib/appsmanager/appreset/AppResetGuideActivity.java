package com.lib.appsmanager.appreset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.lib.appsmanager.R;
import com.ui.lib.activity.CommonAccessGuideActivity;

/**
 * Takes the user to the system page of the app, where its data is cleared, with the guide
 * overlay on top.
 */
public class AppResetGuideActivity extends Activity {

    private static final String EXTRA_PACKAGE = "extra_package";
    private static final String EXTRA_LABEL = "extra_label";

    public static void start(Context context, String packageName, String label) {
        Intent intent = new Intent(context, AppResetGuideActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_LABEL, label);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
        try {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
            CommonAccessGuideActivity.launchGuideDelayed(getApplicationContext(), getString(R.string.g6_reset_guide));
        } catch (Exception e) {
        }
        finish();
    }
}
