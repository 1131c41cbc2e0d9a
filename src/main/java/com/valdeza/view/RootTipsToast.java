package com.valdeza.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast that explains freezing needs root or accessibility.
 */
public final class RootTipsToast {
    public final TipsView tipsView;
    public final Toast toast;

    public RootTipsToast(Context context) {
        tipsView = new TipsView(context);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    public static final class TipsView extends LinearLayout {
        public final TextView messageText;

        public TipsView(Context context) {
            super(context);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setBackgroundColor(0xEE323232);
            messageText = new TextView(context);
            messageText.setTextColor(0xFFFFFFFF);
            addView(messageText);
        }
    }
}
