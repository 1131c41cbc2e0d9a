package com.lib.notification.nc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hermes.superb.oem.R;
import com.lib.notification.NotificationAccessUtils;
import com.lib.notification.control.NotifyServiceHelper;
import com.renrenor.global.utils.PrefUtils;

/**
 * Intro of the notification cleaner, opened from its dashboard switch while it is off: the button
 * turns it back on and, while this app has no notification access, opens the access settings.
 */
public class NCIntroActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NCIntroActivity.class));
    }

    /** The feature's title, its line and the key of its on flag (notify security sets its own). */
    protected int titleRes = R.string.nc_intro_title;
    protected int descriptionRes = R.string.ne_notification_clean_intro;
    protected String flagKey = "sp_key_is_nc_enable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleRes);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView desc = new TextView(this);
        desc.setText(descriptionRes);
        root.addView(desc);
        Button turnOn = new Button(this);
        turnOn.setId(R.id.intro_turn_on);
        turnOn.setText(R.string.intro_turn_on);
        turnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean(getApplicationContext(), flagKey, true);
                NotifyServiceHelper.sync(getApplicationContext());
                if (!NotificationAccessUtils.isNotificationAccessEnabled(getApplicationContext())) {
                    NotificationAccessUtils.openNotificationAccessSettings(NCIntroActivity.this);
                }
                finish();
            }
        });
        root.addView(turnOn);
        setContentView(root);
    }
}
