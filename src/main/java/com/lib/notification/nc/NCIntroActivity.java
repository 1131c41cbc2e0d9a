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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.nc_intro_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView desc = new TextView(this);
        desc.setText(R.string.ne_notification_clean_intro);
        root.addView(desc);
        Button turnOn = new Button(this);
        turnOn.setId(R.id.intro_turn_on);
        turnOn.setText(R.string.intro_turn_on);
        turnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean(getApplicationContext(), "sp_key_is_nc_enable", true);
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
