package com.valdeza.view;

import android.view.View;

import com.ui.lib.customview.CustomScrollView;

/**
 * Shows the tips' button once the tips were scrolled to their end.
 */
public final class BatteryHeaderView$2 implements CustomScrollView.Callback {
    final BatteryHeaderView header;

    public BatteryHeaderView$2(BatteryHeaderView header) {
        this.header = header;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean atBottom) {
        if (header.tipsButton != null && atBottom) {
            header.tipsButton.setVisibility(View.VISIBLE);
        }
    }
}
