package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * Guide shown before the safe browser is opened the first time; seeing it clears the first-time flag.
 */
public class SafeBrowserGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.safe_browser_title);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.safe_browser_title);
        setContentView(title);
        com.renrenor.global.utils.PrefUtils.putBoolean(getApplicationContext(), "shared_first_go_to_safe_browser", false);
    }
}
