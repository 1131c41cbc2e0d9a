package com.renrenor.plus.process;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity of the app's screens: status bar colour and the hooks the screens override.
 */
public class ProcessBaseActivity extends Activity {
    private static final long CLICK_LIMIT_MS = 500;
    private long lastClickTime;

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** A short message over the screen. */
    public void showToast(android.content.Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void applyStatusBarColor(int color) {
        setStatusBarColor(color);
    }

    /** True when this call comes within CLICK_LIMIT_MS of the previous accepted one. */
    public boolean isLimitClickTime() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_LIMIT_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public boolean isBackgroundTransparent() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isToolbarEnabled() {
        return true;
    }

    public boolean isPopupEnabled() {
        return true;
    }

    public boolean isGuardEnabled() {
        return true;
    }
}
