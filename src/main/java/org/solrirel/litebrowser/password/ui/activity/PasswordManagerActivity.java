package org.solrirel.litebrowser.password.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.solrirel.R;
import org.solrirel.litebrowser.prefs.AppSettings;

/**
 * The browser's password manager page, opened from its settings. With no pattern stored it starts
 * setting one (PatternActivity); otherwise it offers to change the pattern (the stored one is drawn
 * first, then a new one) or the privacy question (PrivacyQuestionSetActivity mode 3).
 */
public class PasswordManagerActivity extends PrivacyBaseActivity implements View.OnClickListener {
    private static final int REQUEST_CHECK_PATTERN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.getInstance(context).isPasswordSet()) {
            startActivity(new Intent(this, PatternActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.lite_password_manager_activity);
        findViewById(R.id.change_pattern).setOnClickListener(this);
        findViewById(R.id.change_question).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_pattern) {
            startActivityForResult(new Intent(this, PatternActivity.class), REQUEST_CHECK_PATTERN);
        } else {
            Intent intent = new Intent(this, PrivacyQuestionSetActivity.class);
            intent.putExtra("key_open_type", 3);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_PATTERN && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, PatternActivity.class);
            intent.putExtra("key_pattern_set_type", 1);
            startActivity(intent);
        }
    }
}
