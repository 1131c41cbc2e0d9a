package com.sellelia.aar.applock.base;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app lock's screens: status bar colour.
 */
public class BaseLifeCycleActivity extends Activity {
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void applyStatusBarColor(int color) {
        setStatusBarColor(color);
    }
}
