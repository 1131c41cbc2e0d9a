package com.ui.lib.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hermes.superb.oem.R;

/**
 * A question with cancel and confirm buttons; either closes the dialog and tells the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    public OnButtonClickListener listener;

    private CharSequence message = "";
    private CharSequence cancelText = "";
    private CharSequence confirmText = "";
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setMessage(String text) {
        message = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    public void setCancelText(String text) {
        cancelText = text;
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setConfirmText(String text) {
        confirmText = text;
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setId(R.id.confirm_dialog_message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setText(message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setId(R.id.confirm_dialog_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setId(R.id.confirm_dialog_confirm);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == confirmButton) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
