package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * Desktop shortcuts screen (from the home drawer).
 */
public class SettingDesktopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.desktop_shortcuts_title);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.desktop_shortcuts_title);
        setContentView(title);
    }
}
