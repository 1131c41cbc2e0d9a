package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sellelia.aar.applock.R;

/**
 * The header picture: a closed lock while App Lock guards apps, an eye otherwise.
 */
public class AppLockLayout extends ImageView {
    public AppLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpen(false);
    }

    public void setOpen(boolean open) {
        setImageResource(open ? R.drawable.ic_applock_bg_lock : R.drawable.ic_applock_bg_eye);
    }
}
