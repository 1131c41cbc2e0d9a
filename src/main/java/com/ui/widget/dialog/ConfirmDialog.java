package com.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hermes.superb.oem.R;

/**
 * Asks before a delete: title, message, a "don't ask again" box and cancel / confirm buttons.
 * Closing it any way reports onDismiss.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    /** The confirm button is drawn emphasised. */
    public boolean confirmHighlighted;
    /** The "don't ask again" box is ticked; follows the user's taps. */
    public boolean checked;

    private final String title;
    private final String message;
    private final String cancelText;
    private final String confirmText;
    private int iconRes;
    private ConfirmDialogListener listener;

    private CheckBox checkBox;
    private Button cancelButton;
    private Button confirmButton;

    public ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setIcon(int resId) {
        iconRes = resId;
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
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            root.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        }
        TextView titleView = new TextView(context);
        titleView.setId(R.id.confirm_dialog_title);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setId(R.id.confirm_dialog_message);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageView);
        checkBox = new CheckBox(context);
        checkBox.setId(R.id.confirm_dialog_checkbox);
        checkBox.setText(R.string.confirm_dialog_dont_ask_again);
        checkBox.setTextColor(Color.DKGRAY);
        root.addView(checkBox);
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
    protected void onStart() {
        super.onStart();
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });
        confirmButton.setTextColor(confirmHighlighted ? Color.WHITE : Color.rgb(0xD3, 0x2F, 0x2F));
        confirmButton.setBackgroundColor(confirmHighlighted ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        if (v == confirmButton) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
