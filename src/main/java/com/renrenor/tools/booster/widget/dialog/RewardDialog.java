package com.renrenor.tools.booster.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * Watch-video reward offer: the text set by setContent, confirm or cancel.
 */
public class RewardDialog extends Dialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public Listener listener;
    private CharSequence content;

    public RewardDialog(Activity activity) {
        super(activity);
    }

    public void setContent(CharSequence content) {
        this.content = content;
        TextView view = findViewById(R.id.dialog_message);
        if (view != null) {
            view.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);
        ((TextView) findViewById(R.id.dialog_message)).setText(content);
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
