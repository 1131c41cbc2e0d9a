package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * One-tap clean: the desktop shortcut target.
 */
public class OneTapCleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.one_tap_boost);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.one_tap_boost);
        setContentView(title);
    }
}
