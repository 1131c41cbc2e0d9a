package com.renrenor.plus.process;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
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

    /** Opens the system page of an app the user picked in a list. */
    public void handleAppMessage(Context context, String packageName) {
        if (packageName == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no settings app
        }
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
