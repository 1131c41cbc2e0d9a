package com.sellelia.aar.applock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A yes/no dialog.
 */
public class ConfirmDialog extends Dialog {
    public interface ConfirmDialogListener {
        void onNegativeClick(ConfirmDialog dialog);

        void onPositiveClick(ConfirmDialog dialog);
    }

    public ConfirmDialogListener listener;
    public final Button negativeButton;
    public final Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick(ConfirmDialog.this);
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(ConfirmDialog.this);
                }
            }
        });
        root.addView(negativeButton);
        root.addView(positiveButton);
        setContentView(root);
    }

    public void setNegativeText(int resId) {
        negativeButton.setText(resId);
    }

    public void setPositiveText(int resId) {
        positiveButton.setText(resId);
    }
}
