package org.solrirel.litebrowser.password.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.aar.applock.widget.SecretInput;

import org.obvabex.common.utils.ConvertUtil;
import org.solrirel.R;
import org.solrirel.litebrowser.prefs.AppSettings;
import org.solrirel.litebrowser.utils.ToastUtils;

/**
 * The browser's privacy pattern, drawn on App Lock's pattern input. Extra key_pattern_set_type 1
 * (after a right privacy answer) sets a new pattern and stores it. Any other type (6 before the
 * question is changed, none from the downloads' lock) asks for the stored pattern: a right one
 * finishes with RESULT_OK, "forgot" opens the privacy question check; with no pattern stored yet it
 * sets the first one and then opens the privacy question (mode 5), which stores patternKey.
 * A pattern is kept as the MD5 of its dot numbers, like the privacy answer. With
 * key_should_destroy_auto, leaving without the right pattern also closes the privacy question page
 * that opened it, back to the password manager.
 */
public class PatternActivity extends PrivacyBaseActivity {
    public static String patternKey;

    private int setType;
    private boolean checking;
    private String firstKey;
    private TextView messageView;
    private SecretInput input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_pattern_activity);
        setType = getIntent().getIntExtra("key_pattern_set_type", 0);
        checking = setType != 1 && AppSettings.getInstance(context).isPasswordSet();
        messageView = findViewById(R.id.pattern_message);
        messageView.setText(checking ? R.string.g8_pattern_draw : R.string.g8_pattern_draw_new);
        View forgot = findViewById(R.id.pattern_forgot);
        forgot.setVisibility(checking ? View.VISIBLE : View.GONE);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatternActivity.this, PrivacyQuestionSetActivity.class);
                intent.putExtra("key_open_type", 2);
                startActivity(intent);
            }
        });
        input = new SecretInput(this);
        input.setType(1);
        input.listener = new SecretInput.Listener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onPassword(String password) {
            }

            @Override
            public void onPattern(int length, String pattern) {
                onPatternDrawn(length, pattern);
            }
        };
        ((ViewGroup) findViewById(R.id.pattern_input)).addView(input);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("key_should_destroy_auto", false)) {
            startActivity(new Intent(this, PasswordManagerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        super.onBackPressed();
    }

    private void onPatternDrawn(int length, String pattern) {
        input.clear();
        String key = ConvertUtil.getMD5(pattern);
        if (checking) {
            if (key.equals(AppSettings.getInstance(context).patternKey)) {
                setResult(RESULT_OK);
                finish();
            } else {
                messageView.setText(R.string.lockview_pattern_error);
            }
        } else if (length < 4) {
            // App Lock's rule for a new pattern.
            messageView.setText(R.string.applock_text_set_pattern_four_point);
        } else if (firstKey == null) {
            firstKey = key;
            messageView.setText(R.string.lockview_set_pattern_again);
        } else if (!firstKey.equals(key)) {
            // Both drawings start over.
            firstKey = null;
            messageView.setText(R.string.lockview_pattern_error);
        } else {
            patternKey = key;
            if (setType == 1) {
                AppSettings.getInstance(context).setPatternKey(key);
                ToastUtils.show(context, getString(R.string.privacy_set_password_success), Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(this, PrivacyQuestionSetActivity.class);
                intent.putExtra("key_open_type", 5);
                startActivity(intent);
            }
            finish();
        }
    }
}
