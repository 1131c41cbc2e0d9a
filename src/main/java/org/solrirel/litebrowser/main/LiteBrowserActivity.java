package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.os.Bundle;

import org.solrirel.R;

/**
 * The browser's main screen (its web view is not in this app): a titled page that the browser's
 * other pages return to.
 */
public class LiteBrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g8_lite_browser_title);
    }
}
