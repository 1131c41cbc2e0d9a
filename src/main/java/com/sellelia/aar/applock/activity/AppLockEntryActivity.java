package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.share.PrefsUtil;

/**
 * The App Lock entry: whether App Lock is switched on, and the screen that leads into it.
 */
public class AppLockEntryActivity extends Activity {
    public static boolean isEnabled(Context context) {
        return PrefsUtil.getBoolean(context, "key_applock_entry_enabled", false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsUtil.putBoolean(context, "key_applock_entry_enabled", enabled);
    }

    public static void setEntryEnabled(Context context, boolean enabled) {
        setEnabled(context, enabled);
    }

    /** Switches App Lock on (or off) and opens its entry. */
    public static void start(Context context, boolean enabled) {
        setEnabled(context, enabled);
        launch(context);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AppLockEntryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.applock_app_name);
        AppLockMainActivity2.launch(this);
        finish();
    }
}
