package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.os.Bundle;

import org.solrirel.R;

/**
 * The browser's terms and privacy page, opened from its settings.
 */
public class PrivacyTextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g8_privacy_text_title);
    }
}
