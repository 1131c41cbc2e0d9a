package com.renrenor.tools.booster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.renrenor.tools.booster.R;

/**
 * Asked when the user leaves the CPU cooler list while apps still heat the CPU: leave (btn_left)
 * or cool down (btn_right); the close view cancels.
 */
public class CpuCoolerDialog extends Dialog {

    public CpuCoolerDialog(Activity activity) {
        super(activity);
    }

    /** Builds the dialog's content. */
    public void init() {
        setContentView(R.layout.dialog_cpu_cooler);
        setTitle(R.string.cpu_cooler);
    }

    public void setClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_left).setOnClickListener(listener);
        findViewById(R.id.btn_right).setOnClickListener(listener);
    }

    public void setCancelListener(final View.OnClickListener listener) {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
