package com.lib.ads.view;

import android.content.Context;
import android.view.View;

import com.lib.ads.R;

/**
 * View of the big ad card; its close button reports to an OnCloseListener.
 */
public class BigAdsViewBottomNew extends BigAdsViewBottom {

    public BigAdsViewBottomNew(Context context) {
        super(context);
    }

    /** Shows the close button while a listener is set; a tap tells the listener. */
    public void setOnAdCloseClickListener(final OnCloseListener listener) {
        View close = findViewById(R.id.big_ads_close);
        if (listener == null) {
            close.setOnClickListener(null);
            close.setVisibility(View.GONE);
            return;
        }
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
