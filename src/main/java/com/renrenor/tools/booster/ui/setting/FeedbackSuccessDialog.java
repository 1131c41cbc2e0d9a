/*
 * A confirmation dialog shown after a data request is sent: it fills its message with the user's
 * email and a day count, and hands both its right button and the Back key to a DismissCallback set
 * by its owner. Call showSuccessMessage after building it, because that call sets the text and
 * installs the Back-key listener. The callback is only read when a click or key arrives, so it may
 * be assigned after showSuccessMessage.
 */
package com.renrenor.tools.booster.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.config.prop.file.PropConfig;

import java.util.Locale;

public final class FeedbackSuccessDialog extends Dialog implements View.OnClickListener {
    protected View dialogLayout;
    protected TextView messageView;
    protected TextView rightButton = null;

    /**
     * Read only when a click or Back press arrives; while it is null, the button does nothing and
     * Back falls through to the default cancel.
     */
    DismissCallback callback;
    private Context context;

    /**
     * The byte parameter only gives this constructor a separate signature. The context field is
     * still null when this returns, so the public constructor must set it.
     */
    private FeedbackSuccessDialog(Context context, byte b) {
        super(context, R.style.dialog);
        setContentView(R.layout.send_data_manage_dialog);

        dialogLayout = findViewById(R.id.dialog_layout);

        messageView = findViewById(R.id.dialog_message);

        rightButton = findViewById(R.id.btn_right);

        setCancelable(true);
        // Back can still cancel the dialog, but touches outside it cannot.
        setCanceledOnTouchOutside(false);

        rightButton.setOnClickListener(this);
    }

    public FeedbackSuccessDialog(Context context) {
        this(context, (byte) 0);
        // showSuccessMessage reads this field, so it must be set before that call.
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void showSuccessMessage(String email) {
        // Default used when no context is set or the prop file has no "day" entry.
        int day = 21;
        if (context != null) {
            day = PropConfig.getInt(context, "feed_gd_config.prop", "day", 21);
        }

        String dialogMessage = "";
        if (messageView != null) {
            // The email is the first format argument and the day count the second, passed as a
            // string: 21 becomes "21".
            dialogMessage = String.format(Locale.US, context.getResources().getString(R.string.string_gdpr_feedback_success) , email, String.valueOf(day));
            messageView.setText(dialogMessage);
        }

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first key-down (repeat count 0) is handled. Returning true consumes
                // Back so the owner's onConfirm decides what happens. Without a callback it
                // returns false, and the dialog cancels normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && callback != null) {
                    callback.onConfirm();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() != R.id.btn_right) {
            return;
        }
        if (callback != null) {
            callback.onConfirm();
        }
    }

    /**
     * The dialog never dismisses itself; the implementer must dismiss it.
     */
    public interface DismissCallback {
        void onConfirm();
    }
}
