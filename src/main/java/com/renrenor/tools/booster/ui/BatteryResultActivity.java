package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.hermes.superb.oem.R;

/**
 * The battery saver's result: the minutes of battery the stopped apps gave back
 * (EXTRA_MINUTES_EXTENDED).
 */
public class BatteryResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g8_battery_result_title);
        TextView text = new TextView(this);
        text.setText("+" + getIntent().getIntExtra("EXTRA_MINUTES_EXTENDED", 0) + " min");
        text.setTextSize(32);
        setContentView(text);
    }
}
