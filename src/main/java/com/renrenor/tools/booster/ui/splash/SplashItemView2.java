package com.renrenor.tools.booster.ui.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renrenor.tools.booster.R;

/**
 * Second intro page: the terms link and the Start button.
 */
public class SplashItemView2 extends FrameLayout {

    public SplashItemView2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.splash_item2, this, true);
    }
}
