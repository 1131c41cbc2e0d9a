package org.solrirel.litebrowser.password.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.solrirel.R;

/**
 * The browser's lock pattern page (extras key_pattern_set_type, key_should_destroy_auto);
 * patternKey holds the pattern last drawn on it.
 */
public class PatternActivity extends Activity {
    public static String patternKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g8_pattern_title);
    }
}
