package com.sellelia.aar.applock.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

/**
 * The lockout after too many wrong tries: retry is enabled after a 30 second wait.
 */
public class LockDialog extends Dialog {
    public interface Listener {
        void onRetry();

        void onCancel();
    }

    public Listener listener;
    public final Controller controller = new Controller();
    public final TextView messageText;
    public final Button retryButton;

    public LockDialog(Context context, int style) {
        super(context, style);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        messageText = new TextView(context);
        messageText.setText(R.string.applock_lockout_message);
        root.addView(messageText);
        retryButton = new Button(context);
        retryButton.setText(R.string.applock_lockout_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        root.addView(retryButton);
        Button cancel = new Button(context);
        cancel.setText(R.string.applock_gp_reset_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        root.addView(cancel);
        setContentView(root);
        setCancelable(false);
    }

    /** The wait before retry is allowed. */
    public final class Controller {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable enable = new Runnable() {
            public void run() {
                retryButton.setEnabled(true);
            }
        };

        public void show() {
            retryButton.setEnabled(false);
            handler.postDelayed(enable, 30000);
        }

        public void hide() {
            handler.removeCallbacks(enable);
        }

        public void destroy() {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
