package com.ui.lib.customview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A guide dialog: header icon, title, message, sub text with a tips icon, a forced-tips line, a
 * confirm and a cancel button and a close icon; its listener hears which was used.
 */
public class GuideDialog extends Dialog implements View.OnClickListener {
    public interface Listener {
        void onConfirm();

        void onCancel();

        void onClose();
    }

    public Listener listener;
    public final TextView titleText;
    public final TextView messageText;
    public final TextView subDescText;
    public final ImageView headerIcon;
    public final ImageView closeButton;
    public final ImageView tipsIcon;
    public final View forceTipsView;
    public final Button negativeButton;
    public final Button positiveButton;

    public GuideDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        closeButton = new ImageView(activity);
        root.addView(closeButton);
        headerIcon = new ImageView(activity);
        root.addView(headerIcon);
        titleText = new TextView(activity);
        titleText.setTextSize(18);
        root.addView(titleText);
        messageText = new TextView(activity);
        root.addView(messageText);
        LinearLayout sub = new LinearLayout(activity);
        tipsIcon = new ImageView(activity);
        sub.addView(tipsIcon);
        subDescText = new TextView(activity);
        sub.addView(subDescText);
        forceTipsView = sub;
        root.addView(sub);
        LinearLayout buttons = new LinearLayout(activity);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        if (v == positiveButton) {
            listener.onConfirm();
        } else if (v == negativeButton) {
            listener.onCancel();
        } else if (v == closeButton) {
            listener.onClose();
        }
    }
}
