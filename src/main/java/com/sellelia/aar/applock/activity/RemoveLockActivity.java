/*
 * Password screen that removes the lock from one app. It reads the target package and display name
 * from extras, titles the view with that name, hides the more button and shows the lock image. An
 * accepted password removes the package from LockedAppStore, refreshes the store, shows a success
 * toast and finishes.
 */
package com.sellelia.aar.applock.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.commonlib.utils.ToastUtils;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.share.LockedAppStore;
import com.sellelia.aar.applock.track.AppLockTracker;

/**
 * 解锁
 */
public class RemoveLockActivity extends AppLockPasswordActivity {

    /**
     * Extra keys that AppUnlockPasswordActivity fills when it opens this screen for "don't lock".
     */
    static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    static final String EXTRA_APP_NAME = "extra_app_name";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLockTracker.track(1051);
    }

    String targetPackage;
    String targetAppName;

    @Override
    protected final void initOptions() {
        targetPackage = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        targetAppName = getIntent().getStringExtra(EXTRA_APP_NAME);
    }

    @Override
    protected final void initLockView() {
        super.initLockView();

        // String.format puts the app name into the title; a missing extra leaves targetAppName
        // null, which String.format renders as "null".
        lockView.setActionBarTitleText(String.format(getString(R.string.remove_lock_actionbar_title), targetAppName));
        lockView.setMoreBtnVisible(false);
        lockView.setLockImageViewVisible(true);
    }

    @Override
    protected final void onPasswordAccepted(int lockType, String password) {
        // Removes the package from the store first, then refreshes it.
        LockedAppStore.remove(targetPackage);
        LockedAppStore.refresh();

        Toast toast = Toast.makeText(getApplicationContext(), String.format(getString(R.string.applock_remove_lock_success), targetAppName), Toast.LENGTH_SHORT);
        ToastUtils.show(toast);

        finish();
    }
}
