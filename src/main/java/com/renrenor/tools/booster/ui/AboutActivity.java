package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * About screen: the app's name and version, as the package manager gives them.
 */
public class AboutActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(getApplicationInfo().loadLabel(getPackageManager()));
        root.addView(title);
        TextView version = new TextView(this);
        version.setId(R.id.about_version);
        try {
            version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: no version to show
        }
        root.addView(version);
        setContentView(root);
    }
}
