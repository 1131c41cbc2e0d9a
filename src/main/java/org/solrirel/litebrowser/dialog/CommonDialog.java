package org.solrirel.litebrowser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.solrirel.R;

/**
 * The browser's two-button dialog on the given layout (title, message, negative and positive
 * buttons).
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public CommonDialog(Activity activity, int layout) {
        super(activity);
        setContentView(layout);
        titleView = findViewById(R.id.g8_dialog_title);
        messageView = findViewById(R.id.g8_dialog_message);
        negativeButton = findViewById(R.id.g8_dialog_negative);
        positiveButton = findViewById(R.id.g8_dialog_positive);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeButton(int text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(int text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }
}
