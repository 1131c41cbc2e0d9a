/*
 * Base for SDK activities that reads the "sta_key_p_log" int extra from the launching intent, if
 * one exists.
 */
package org.n.account.ui.view;

import android.os.Bundle;

import org.n.account.core.ui.BaseActivity;

public abstract class SDKActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            getIntent().getIntExtra("sta_key_p_log", -1);
        }
    }
}
