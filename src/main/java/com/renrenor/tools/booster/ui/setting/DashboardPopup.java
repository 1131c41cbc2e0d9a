package com.renrenor.tools.booster.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * Asks before a dashboard feature is turned off: "Turn off" or "Stay open", told to the listener.
 */
public class DashboardPopup extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onTurnOff(DashboardPopup popup);

        void onStayOpen(DashboardPopup popup);
    }

    public Listener listener;

    private String message;
    private TextView messageView;

    public DashboardPopup(Activity activity) {
        super(activity);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dashboard_popup);
        messageView = findViewById(R.id.dashboard_popup_message);
        messageView.setText(message);
        findViewById(R.id.dashboard_popup_turn_off).setOnClickListener(this);
        findViewById(R.id.dashboard_popup_stay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.dashboard_popup_turn_off) {
            listener.onTurnOff(this);
        } else {
            listener.onStayOpen(this);
        }
    }
}
