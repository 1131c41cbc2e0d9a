package com.android.commonlib;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity of the common library: status bar colour and the feature switches screens answer.
 */
public class CommonBaseActivity extends Activity {
    public boolean isOptionalFeatureEnabled() {
        return true;
    }

    public boolean isDefaultFeatureEnabled() {
        return true;
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
