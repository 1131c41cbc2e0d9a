package org.solrirel.litebrowser.password.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the browser's private pages; context is the application context.
 */
public class PrivacyBaseActivity extends Activity {
    protected android.content.Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
    }
}
