package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sellelia.aar.applock.R;

/**
 * App Lock settings: rows that open the screens which change the password (pattern or PIN), the
 * security question and the recovery e-mail.
 */
public class AppLockSettingActivity2 extends Activity implements View.OnClickListener {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppLockSettingActivity2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.applock_settings_title);
        setContentView(R.layout.activity_applock_setting);
        findViewById(R.id.applock_setting_password).setOnClickListener(this);
        findViewById(R.id.applock_setting_question).setOnClickListener(this);
        findViewById(R.id.applock_setting_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.applock_setting_password) {
            // -1 leaves the type open: the screen's switch button picks pattern or PIN
            AppLockPasswordInitActivity.startWithType(this, -1);
        } else if (id == R.id.applock_setting_question) {
            AppLockGpResetActivity.launch(this, 102, 1, "way_question");
        } else if (id == R.id.applock_setting_email) {
            AppLockGpResetActivity.launch(this, 101, 1, "way_email");
        }
    }
}
