/*
 * Shows the unlock screen for the app whose package name arrives in the "extra_data" extra, and
 * builds an UnlockView from stored preferences for stealth, vibration and lock type. A correct
 * unlock sets the unlocked flag. It then sends the user home if the locked package is this app's
 * own, or saves the package as unlocked, and finishes. The "more" button opens a popup that leads
 * either to password recovery (security question or Google account, both ending in the
 * password-init screen) or to RemoveLockActivity. Each resume posts message 101 to a handler on
 * ThreadHelper's looper, which asks lockChecker and, if it reports locked, posts 102 to a
 * main-thread handler.
 */
package com.sellelia.aar.applock.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.commonlib.CommonBaseActivity;
import com.android.commonlib.utils.ThreadHelper;
import com.android.commonlib.utils.ToastUtils;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.constants.AppLockConstants;
import com.sellelia.aar.applock.dialog.RecoveryDialog;
import com.sellelia.aar.applock.data.AppLockDataStore;
import com.sellelia.aar.applock.utils.DialogManager;
import com.sellelia.aar.applock.helper.GoogleAccountHelper;
import com.sellelia.aar.applock.utils.RecoveryFlow;
import com.sellelia.aar.applock.utils.RecoveryInfoHelper;
import com.sellelia.aar.applock.utils.UsageAccessUtil;
import com.sellelia.aar.applock.lock.LockChecker;
import com.sellelia.aar.applock.share.AppLockShare;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.sellelia.aar.applock.widget.UnlockView;
import com.sellelia.aar.applock.widget.popup.OptionsItem;
import com.sellelia.aar.applock.widget.popup.OptionsListener;
import com.sellelia.aar.applock.widget.popup.OptionsPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 解锁界面
 */
public class AppUnlockPasswordActivity extends CommonBaseActivity {

    /**
     * Created in onCreate from the application context, before any init method runs, because every
     * init method writes into it.
     */
    UnlockView unlockView;
    /**
     * Built on the first "more" click and reused on later clicks; onStop dismisses its dialog.
     */
    OptionsPopup moreMenu;
    private OptionsPopup optionsMenu;
    LockChecker lockChecker;
    private Handler checkHandler;
    /**
     * Main-looper handler that receives 102 from checkHandler, so follow-up work runs on the UI
     * thread.
     */
    Handler uiHandler;

    @Override
    public final boolean isOptionalFeatureEnabled() {
        return false;
    }

    @Override
    public final boolean isDefaultFeatureEnabled() {
        return false;
    }

    /*当前应用的包名*/
    protected String packageName;
    /**
     * Stays null when the package lookup throws, and the name label is then left unchanged.
     */
    protected String appName;

    /**
     * Holds the last security-question dialog so onStop can dismiss it.
     */
    RecoveryDialog.Base recoveryDialog;

    /**
     * Opens the password-init screen with the arguments -1 and 2 and finishes this screen. A
     * correct security answer reaches it through runOnSuccess.
     */
    RecoveryFlow.ResetCallback resetCallback = new RecoveryFlow.ResetCallback() {
        @Override
        public final void onReset() {
            AppLockPasswordInitActivity.startForResult(AppUnlockPasswordActivity.this, -1, 2);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("AppLockUnlockAct", "onCreate: start");
        unlockView = new UnlockView(getApplicationContext(), 2);
        setContentView(unlockView);
        setStatusBarColor(getResources().getColor(R.color.color_common_color));
        // Order matters here. setupIconAndName fills packageName before initPkgName reads it, and
        // initHandlers must run before onResume posts to checkHandler.
        initUnlockView();
        setupIconAndName();
        initPkgName();
        initHandlers();
        Log.v("AppLockUnlockAct", "onCreate: end");
    }

    private void initHandlers() {
        Log.v("AppLockUnlockAct", "initHandlers: start");
        // Runs on ThreadHelper's looper, so lockChecker.isLocked() runs off the main thread; a
        // positive result is sent back as 102 to uiHandler.
        checkHandler = new Handler(ThreadHelper.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    // With no checker set, the check is skipped and nothing is posted.
                    if (null == lockChecker) {
                        return;
                    }

                    if (lockChecker.isLocked()) {
                        uiHandler.obtainMessage(102).sendToTarget();
                    }
                }
            }
        };
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 102) {
                    if (lockChecker != null) {
                        LockChecker checker = lockChecker;
                    }
                    if (unlockView != null) {
                        UnlockView view = unlockView;
                    }
                }
            }
        };
        Log.v("AppLockUnlockAct", "initHandlers: end");
    }

    protected void initPkgName() {
        // Only a non-empty name is passed on; null or "" leaves the view's package unset.
        if (!TextUtils.isEmpty(packageName)) {
            unlockView.setPkgName(packageName);
        }
    }

    protected void initUnlockView() {
        Log.v("AppLockUnlockAct", "initUnlockView: start");

        // With no stored value, stealth defaults to true, vibration to false and the lock type to
        // 0.
        unlockView.setStealthMode(PrefsUtil.getBoolean(getApplicationContext(), "key_is_in_stealth_mode", true));
        unlockView.setVibrateMode(PrefsUtil.getBoolean(getApplicationContext(), "key_is_vibrate_enabled", false));

        unlockView.setPasswordType(PrefsUtil.getInt(this, "key_lock_type", 0));

        unlockView.setUnlockViewCallback(new UnlockView.Callback() {
            @Override
            public boolean onBackHandled() {
                return false;
            }

            @Override
            public void onCloseRequested() {
                finish();
            }

            @Override
            public void onUnlockSuccess() {
                onUnlocked();
            }

            @Override
            public void onMoreClicked() {
                onMoreButtonClicked();
            }
        });

        Log.v("AppLockUnlockAct", "initUnlockView: end");
    }

    protected void setupIconAndName() {
        Log.v("AppLockUnlockAct", "setupIconAndName: start");
        // Any failure, such as a package that cannot be found, is swallowed. packageName may
        // already be set while appName stays null.
        try {
            packageName = getIntent().getStringExtra("extra_data");
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

            appName = AppLockDataStore.getAppName(packageName, appInfo, pm);
        } catch (Exception e) {
        }

        // Runs even when the lookup failed, using whatever packageName holds, which may be null.
        unlockView.setIconImg(packageName);

        if (appName != null) {
            unlockView.setAppNameText(appName);
        }

        Log.v("AppLockUnlockAct", "setupIconAndName: end");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("AppLockUnlockAct", "onStart: start");
        Log.v("AppLockUnlockAct", "onStart: end");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("AppLockUnlockAct", "onStop: start");
        // Dismisses any popup or dialog still open when the screen stops, so none is left showing
        // behind the locked app.
        if (recoveryDialog != null) {
            DialogManager.dismiss(recoveryDialog.dialog);
        }
        if (null != moreMenu) {
            DialogManager.dismiss(moreMenu.dialog);
        }

        if (optionsMenu != null) {
            DialogManager.dismiss(optionsMenu.dialog);
        }
        Log.v("AppLockUnlockAct", "onStop: end");
    }

    /**
     * Sets the unlocked flag first, then branches on the package. This app's own package goes to
     * the home screen; any other package, null included, falls to the else branch and is saved as
     * unlocked. The screen finishes in both cases.
     */
    protected final void onUnlocked() {
        UsageAccessUtil.setUnlocked(getApplicationContext(), true);

        if (packageName != null && packageName.equals(AppLockConstants.OWN_PACKAGE)) {
            UsageAccessUtil.goHome(this);
        } else {
            AppLockShare.saveUnlockedPackage(packageName);
        }
        finish();
    }

    private void onMoreButtonClicked() {
        // Item ids 0 (forgot password) and 1 (don't lock) are the values onOptionSelected switches
        // on.
        if (moreMenu == null) {
            List<OptionsItem> items = new ArrayList<>();
            items.add(new OptionsItem(R.string.applock_text_forgot_pass, 0));
            items.add(new OptionsItem(R.string.applock_text_dont_lock, 1));

            moreMenu = new OptionsPopup(this, unlockView.getMoreBtnView(), items, new OptionsListener() {
                @Override
                public void onOptionSelected(int n) {
                    switch (n) {
                        case 0: { // forgot password
                            AppLockTracker.track(1016);
                            final AppUnlockPasswordActivity activity = AppUnlockPasswordActivity.this;
                            // Only "recovery_type_question" and "recovery_type_google" act. Any
                            // other value records only the 1016 track event.
                            final String recoveryType = RecoveryInfoHelper.getRecoveryType(activity.getApplicationContext());
                            switch (recoveryType) {
                                case "recovery_type_question": {
                                    recoveryDialog = new RecoveryDialog.Base(activity) {
                                        @Override
                                        public final void setupContent() {
                                            setTitle(activity.getString(R.string.security_dialog_title));
                                            String question = PrefsUtil.getString(activity.getApplicationContext(), "key_recovery_question", null);
                                            setMessage(question);
                                            setPositiveText(activity.getString(R.string.applock_permission_guide_continue_text));
                                            setNegativeText(activity.getString(R.string.applock_gp_reset_dialog_cancel));
                                            // The dialog starts with setEnabled(false); only the
                                            // two failure branches of onSubmit set it back to
                                            // true.
                                            setEnabled(false);
                                        }

                                        @Override
                                        public final void onSubmit(RecoveryDialog dialog, String answer) {
                                            // A correct answer binds the dialog to the recovery
                                            // flow and queues resetCallback, which opens the
                                            // password-init screen and closes this one.
                                            boolean success = RecoveryInfoHelper.checkAnswer(activity.getApplicationContext(), answer);
                                            if (success) {
                                                RecoveryFlow.bindDialog(activity.getApplicationContext(), dialog);
                                                runOnSuccess(new RecoveryDialog.Base.Action() {
                                                    @Override
                                                    public void execute() {
                                                        activity.resetCallback.onReset();
                                                    }
                                                });
                                            } else {
                                                // Empty and wrong answers differ only in the error
                                                // text. Both re-enable the dialog and clear the
                                                // input so the user can try again.
                                                if (TextUtils.isEmpty(answer)) {
                                                    setEnabled(true);
                                                    setError(activity.getString(R.string.security_answer_empty));
                                                    clearInput();
                                                    RecoveryFlow.ResetCallback callback = activity.resetCallback;
                                                } else {
                                                    setEnabled(true);
                                                    setError(activity.getString(R.string.applock_security_answer_wrong));
                                                    clearInput();
                                                    RecoveryFlow.ResetCallback callback = activity.resetCallback;
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onDismiss(RecoveryDialog dialog) {
                                            DialogManager.dismiss(dialog);
                                        }
                                    };

                                    // Hands the new dialog to RecoveryFlow, which shows it; the
                                    // field above keeps it so onStop can dismiss it.
                                    RecoveryFlow.start(activity, recoveryDialog);
                                    break;
                                }
                                case "recovery_type_google": {
                                    // Google path. Success records 1055, opens password init the
                                    // same way resetCallback does and finishes. Failure records
                                    // 1056, shows a toast and leaves the unlock screen up.
                                    GoogleAccountHelper.verify(activity, new GoogleAccountHelper.Callback() {
                                        @Override
                                        public void onAuthError() {
                                            AppLockTracker.track(1056);
                                            Toast toastError = Toast.makeText(AppUnlockPasswordActivity.this, getString(R.string.applock_gp_error_auth), Toast.LENGTH_SHORT);
                                            ToastUtils.show(toastError);
                                        }

                                        @Override
                                        public void onAuthSuccess() {
                                            AppLockTracker.track(1055);
                                            AppLockPasswordInitActivity.startForResult(AppUnlockPasswordActivity.this, -1, 2);
                                            finish();
                                        }
                                    });
                                    break;
                                }
                            }

                            break;
                        }

                        case 1: { // don't lock
                            AppLockTracker.track(1057);
                            // Passes the package and app name to RemoveLockActivity, which asks
                            // for the password before removing the lock. This screen then
                            // finishes.
                            Intent intent = new Intent(getApplicationContext(), RemoveLockActivity.class);
                            intent.putExtra(RemoveLockActivity.EXTRA_PACKAGE_NAME, packageName);
                            intent.putExtra(RemoveLockActivity.EXTRA_APP_NAME, appName);
                            startActivity(intent);
                            finish();
                            break;
                        }
                    }
                }
            });
        }

        // Shows the cached popup on every click, including the first one, right after it is built.
        DialogManager.show(moreMenu.dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("AppLockUnlockAct", "onResume: start");
        if (unlockView != null) {
            unlockView.onResume();
        }
        // Each resume requests a fresh lock check on the helper thread, which needs the
        // checkHandler that initHandlers created in onCreate.
        checkHandler.obtainMessage(101).sendToTarget();
        Log.v("AppLockUnlockAct", "onResume: end");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("AppLockUnlockAct", "onPause: start");
        if (unlockView != null) {
            unlockView.onPause();
        }
        Log.v("AppLockUnlockAct", "onPause: end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("AppLockUnlockAct", "onDestroy: start");
        // Releases GoogleAccountHelper when this screen is destroyed.
        GoogleAccountHelper.release();
        Log.v("AppLockUnlockAct", "onDestroy: end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For any package other than this app's own, back leaves the locked app and finishes this
        // screen. This app's own package gets only the default handling. The super call runs in
        // every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.equals(packageName, AppLockConstants.OWN_PACKAGE)) {
                UsageAccessUtil.exitLockedApp(this);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
