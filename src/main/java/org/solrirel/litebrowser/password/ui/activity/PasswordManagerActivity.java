package org.solrirel.litebrowser.password.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.solrirel.R;

/**
 * The browser's password manager page, opened from its settings.
 */
public class PasswordManagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g8_password_manager_title);
    }
}
