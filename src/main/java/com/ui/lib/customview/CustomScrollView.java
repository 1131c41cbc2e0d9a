package com.ui.lib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its callback where it scrolled to.
 */
public class CustomScrollView extends ScrollView {
    public interface Callback {
        void onScrollChanged(int scrollY, boolean atBottom);
    }

    private Callback callback;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            boolean atBottom = getChildCount() == 0 || t + getHeight() >= getChildAt(0).getHeight();
            callback.onScrollChanged(t, atBottom);
        }
    }
}
