package com.renrenor.tools.booster.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * A dialog whose texts and buttons a callbacks object fills: icon, title, message, an optional
 * tick box, negative and positive buttons. The app block (last run, memory) and its Stop and
 * Uninstall buttons show when the callbacks reveal the memory line.
 */
public class ActionDialog extends Dialog {

    ActionDialog(Context context) {
        super(context);
    }

    public abstract static class ActionDialogCallbacks {
        public final Context context;
        protected ImageView iconView;
        protected CheckBox checkBox;
        protected View inactiveBadge;
        protected TextView lastRunView;
        protected TextView memoryView;
        protected View negativeButton;
        private TextView titleView;
        private TextView messageView;
        private TextView positiveButton;
        private View actionButton;
        private View secondaryButton;

        public ActionDialogCallbacks(Context context) {
            this.context = context;
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        public void setMessage(String message) {
            messageView.setText(message);
        }

        public void setNegativeText(String text) {
            ((TextView) negativeButton).setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }

        public void setPositiveText(String text) {
            positiveButton.setText(text);
        }

        public void setCheckBoxVisible(boolean visible) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /** Draws the message in the accent colour. */
        public void setHighlighted(boolean highlighted) {
            messageView.setTextColor(context.getResources().getColor(
                    highlighted ? R.color.color_primary_blue : R.color.g2_text_light));
        }

        public void onBindViews() {
        }

        public void onPositiveClick(ActionDialog dialog) {
        }

        public void onNegativeClick(ActionDialog dialog) {
        }

        public void onActionClick(ActionDialog dialog) {
        }

        public void onSecondaryClick(ActionDialog dialog) {
        }

        public void onCheckedChanged(boolean checked) {
        }

        public void onDismiss(DialogInterface dialog) {
        }

        public ActionDialog build() {
            final ActionDialog dialog = new ActionDialog(context);
            dialog.setContentView(R.layout.dialog_action);
            iconView = dialog.findViewById(R.id.logo);
            titleView = dialog.findViewById(R.id.title);
            messageView = dialog.findViewById(R.id.dialog_message);
            checkBox = dialog.findViewById(R.id.action);
            inactiveBadge = dialog.findViewById(R.id.tips);
            lastRunView = dialog.findViewById(R.id.tv_subtitle);
            memoryView = dialog.findViewById(R.id.summary);
            negativeButton = dialog.findViewById(R.id.btn_left);
            positiveButton = dialog.findViewById(R.id.btn_right);
            actionButton = dialog.findViewById(R.id.boost);
            secondaryButton = dialog.findViewById(R.id.close);
            onBindViews();
            int appBlock = memoryView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
            actionButton.setVisibility(appBlock);
            secondaryButton.setVisibility(appBlock);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClick(dialog);
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClick(dialog);
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(dialog);
                }
            });
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSecondaryClick(dialog);
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ActionDialogCallbacks.this.onCheckedChanged(isChecked);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    ActionDialogCallbacks.this.onDismiss(d);
                }
            });
            return dialog;
        }
    }
}
