package com.lib.ads.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * View of the big ad card; its close button reports to an OnCloseListener.
 */
public class BigAdsViewBottomNew extends FrameLayout {

    public BigAdsViewBottomNew(Context context) {
        super(context);
    }

    public interface OnCloseListener {
        void onClose();
    }
}
