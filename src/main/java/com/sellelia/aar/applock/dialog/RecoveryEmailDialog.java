package com.sellelia.aar.applock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

/**
 * Asks for a recovery e-mail when the device has no Google account. "Skip" passes sending to
 * onConfirm (true: finish setup without one; false, asked before the PIN: only close); OK passes
 * the typed address (onEmailEntered, forSet = sending).
 */
public class RecoveryEmailDialog extends Dialog {
    public interface Listener {
        void onConfirm(boolean gp);

        void onEmailEntered(String emailAddress, boolean forSet);
    }

    public Listener listener;
    public boolean sending;
    public final EditText emailInput;
    public final Button okButton;
    public final Button skipButton;

    public RecoveryEmailDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(activity);
        title.setText(R.string.applock_gp_reset_title);
        root.addView(title);
        emailInput = new EditText(activity);
        root.addView(emailInput);
        okButton = new Button(activity);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmailEntered(emailInput.getText().toString().trim(), sending);
                }
            }
        });
        root.addView(okButton);
        skipButton = new Button(activity);
        skipButton.setText(R.string.applock_recovery_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(sending);
                }
            }
        });
        root.addView(skipButton);
        setContentView(root);
    }
}
