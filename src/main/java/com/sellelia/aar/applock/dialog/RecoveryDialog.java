package com.sellelia.aar.applock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The security question dialog: question, answer field, error line, continue and cancel.
 * Base and Question are its two builder forms (unlock screen and App Lock's lock screen).
 */
public class RecoveryDialog extends Dialog {
    final TextView titleText;
    final TextView messageText;
    final TextView errorText;
    public final EditText answerInput;
    public final Button positiveButton;
    public final Button negativeButton;

    public RecoveryDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        titleText = new TextView(activity);
        root.addView(titleText);
        messageText = new TextView(activity);
        root.addView(messageText);
        answerInput = new EditText(activity);
        root.addView(answerInput);
        errorText = new TextView(activity);
        errorText.setTextColor(0xFFFF5151);
        root.addView(errorText);
        LinearLayout buttons = new LinearLayout(activity);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    String answer() {
        return answerInput.getText().toString();
    }

    /** What both forms share: the dialog, its buttons wired to the form, and its texts. */
    abstract static class Form {
        public final RecoveryDialog dialog;

        Form(Activity activity) {
            dialog = new RecoveryDialog(activity);
            dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onPositive(dialog.answer());
                }
            });
            dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onDismiss(dialog);
                }
            });
        }

        abstract void onPositive(String answer);

        public abstract void onDismiss(RecoveryDialog dialog);

        public void setTitle(String title) {
            dialog.titleText.setText(title);
        }

        public void setMessage(String message) {
            dialog.messageText.setText(message);
        }

        public void setPositiveText(String text) {
            dialog.positiveButton.setText(text);
        }

        public void setNegativeText(String text) {
            dialog.negativeButton.setText(text);
        }

        public void setError(String error) {
            dialog.errorText.setText(error);
        }
    }

    /** Unlock screen form. */
    public abstract static class Base extends Form {
        public interface Action {
            void execute();
        }

        public Base(Activity activity) {
            super(activity);
        }

        @Override
        final void onPositive(String answer) {
            onSubmit(dialog, answer);
        }

        public abstract void setupContent();

        public abstract void onSubmit(RecoveryDialog dialog, String answer);

        public void setEnabled(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }

        public void clearInput() {
            dialog.answerInput.setText("");
        }

        public void runOnSuccess(Action action) {
            action.execute();
        }
    }

    /** App Lock lock screen form. */
    public abstract static class Question extends Form {
        public interface Action {
            void onConfirm();
        }

        public Question(Activity activity) {
            super(activity);
        }

        @Override
        final void onPositive(String answer) {
            onAnswer(dialog, answer);
        }

        public abstract void onSetup();

        public abstract void onAnswer(RecoveryDialog dialog, String answer);

        public void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }

        public void clearAnswer() {
            dialog.answerInput.setText("");
        }

        public void setOnConfirm(Action action) {
            action.onConfirm();
        }
    }
}
