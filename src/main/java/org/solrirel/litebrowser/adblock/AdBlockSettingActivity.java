package org.solrirel.litebrowser.adblock;

import android.app.Activity;
import android.os.Bundle;

import org.solrirel.R;

/**
 * The browser's ad block settings page.
 */
public class AdBlockSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g8_adblock_setting_title);
    }
}
