package com.lib.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A hint shown over a system settings page telling the user which switch to turn on.
 */
public class NotificationAccessGuideActivity extends Activity {
    public static void start(Activity activity, String hint) {
        Intent intent = new Intent(activity, NotificationAccessGuideActivity.class);
        intent.putExtra("extra_hint", hint);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("extra_hint"));
        setContentView(text);
    }
}
