/*
 * Lets the user set a new pattern or password by entering it twice, then finishes according to
 * where it was started. The key_source extra (initial setup, reset, forgot password, or forgot
 * from the lock screen) picks the title and footer, and decides what happens after a match; a
 * positive lock_type extra fixes the input type. The LockView callback keeps the first entry in
 * firstPassword and compares the second with it, clearing it on any mismatch so the user starts
 * over. On initial setup a match also picks a recovery email, taken from an earlier dialog entry,
 * the first Google account, or RecoveryEmailDialog, and then marks the user logged in.
 */
package com.sellelia.aar.applock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.commonlib.utils.DialogUtils;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.SessionManager;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.dialog.RecoveryEmailDialog;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.sellelia.aar.applock.widget.LockView;
import com.ui.lib.customview.CustomToast;

import java.util.regex.Pattern;

public class AppLockPasswordInitActivity extends BaseLifeCycleActivity {
    /**
     * State of the two-step entry: REPEAT after the first entry, PASSED after a match, FAILED
     * after resetInput.
     */
    public static final int STATE_REPEAT = 11;
    public static final int STATE_PASSED = 12;
    public static final int STATE_FAILED = 13;

    public static final int SOURCE_INIT = 0;    //初始设置
    /**
     * SOURCE_RESET is what startWithType passes; the lock screen's recovery paths pass
     * SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN.
     */
    public static final int SOURCE_RESET = 1;
    public static final int SOURCE_FORGET_PASSWORD = 2;
    public static final int SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN = 3;

    private static final int MSG_RESET_STATE = 1;

    /**
     * First entry of the new secret; null or empty means the next entry is treated as the first
     * one.
     */
    private String firstPassword;
    /**
     * Set by a valid address in the email dialog, and used when the second entry matches during
     * initial setup.
     */
    private String recoveryEmail;

    int state;
    int source;
    LockView lockView;
    AccountManager accountManager;
    RecoveryEmailDialog recoveryEmailDialog;
    private CustomToast messageToast;

    /**
     * Restores the view content 500 ms after scheduleLockRefresh posts MSG_RESET_STATE.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_RESET_STATE) {
                if (lockView != null) {
                    lockView.restoreContent();
                }
            }
        }
    };

    public static void launchForInit(Context context) {
        // Starts initial setup from any context, hence the new-task flag.
        Intent intent = new Intent(context, AppLockPasswordInitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_source", SOURCE_INIT);
        context.startActivity(intent);
    }

    public static void startWithType(Activity activity, int lockType) {
        startForResult(activity, lockType, SOURCE_RESET);
    }

    public static void startForResult(Activity activity, int lockType, int source) {
        // Request code 100 goes back to the caller; a lockType of -1 or 0 leaves the type
        // switchable.
        Intent intent = new Intent(activity, AppLockPasswordInitActivity.class);
        intent.putExtra("lock_type", lockType);
        intent.putExtra("key_source", source);
        activity.startActivityForResult(intent, 100);
    }

    public static boolean isLoggedIn(Context context) {
        // Reads the same flag that markLoggedIn and onAccountChosen set; a null context reads as
        // not logged in.
        if (context == null) {
            return false;
        }
        return PrefsUtil.getBoolean(context, "sp_key_applock_login", false);
    }

    public static void markLoggedIn(Context context) {
        PrefsUtil.putBoolean(context, "sp_key_applock_login", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLockTracker.log(1032);

        lockView = new LockView(this);
        setContentView(lockView);
        setStatusBarColor(getResources().getColor(R.color.color_app_clean_btn_bg));

        Intent intent = getIntent();
        // A missing extra defaults to initial setup.
        source = intent.getIntExtra("key_source", SOURCE_INIT);

        int type = intent.getIntExtra("lock_type", -1);

        // A positive lock_type fixes the input type and hides the switch; the lock screen passes
        // -1, so there the user may pick either type.
        if (type > 0) {
            lockView.setLockType(type);
            lockView.setChangeTypeButtonVisible(false);
        } else {
            lockView.setChangeTypeButtonVisible(true);
        }
        lockView.setInitMode(true);
        lockView.setPatternVisibility(true);
        lockView.setVibrateMode(false);
        // The lock image shows for every source except initial setup.
        lockView.setLockImageViewVisible(source > SOURCE_INIT);

        switch (source) {
            case SOURCE_INIT:
                break;
            case SOURCE_RESET:
                lockView.setActionBarTitleText(getString(R.string.reset_password_actionbar_text));
                break;
            case SOURCE_FORGET_PASSWORD:
            case SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN:
                lockView.setActionBarTitleText(getString(R.string.applock_forget_password));
                break;
        }
        lockView.setContentTextResId(R.string.applock_lockview_please_set_password);
        lockView.setMoreBtnVisible(false);

        // The footer is hidden only for a reset.
        if (source == SOURCE_RESET) {
            lockView.setFooterVisibility(View.GONE);
        } else {
            lockView.setFooterVisibility(View.VISIBLE);
        }

        lockView.setLockViewCallback(new LockView.Callback() {
            @Override
            public final void onBack() {
                exitSetup();
            }

            @Override
            public final void onReset() {
                // reset back to init state
                firstPassword = null;
            }

            @Override
            public final void onForgot() {
                // The email dialog is created once and reused; sending is false here, but true
                // when the dialog is shown after setup finishes.
                if (recoveryEmailDialog == null) {
                    recoveryEmailDialog = new RecoveryEmailDialog(AppLockPasswordInitActivity.this);
                    recoveryEmailDialog.listener = dialogListener;
                    recoveryEmailDialog.setCancelable(false);
                }
                recoveryEmailDialog.sending = false;
                DialogUtils.show(recoveryEmailDialog);
            }

            @Override
            public final void onInputStarted() {
                // Cancel a pending restore so it does not fire during new input.
                handler.removeMessages(MSG_RESET_STATE);
            }

            @Override
            public final void onPatternEntered(int length, final String pattern) {
                // Patterns under four points are rejected before they reach the comparison. The
                // message differs on the repeat step, and resetInput clears the first entry, so
                // the user starts over either way.
                if (length < 4) {
                    int message;
                    if (state == STATE_REPEAT) {
                        message = R.string.lockview_pattern_error;
                    } else {
                        message = R.string.applock_text_set_pattern_four_point;
                    }
                    lockView.setMessageRes(message, true);
                    resetInput();
                    return;
                }
                onPasswordEntered(1, pattern);
            }

            @Override
            public final void onPasswordEntered(final String password) {
                onPasswordEntered(2, password);
            }

            @Override
            public final void onMore(View anchor) {
            }

            // type 1 is a pattern, 2 a password
            private void onPasswordEntered(int type, final String password) {
                // On the first entry, remember it and ask again. On the second, compare: for
                // example, entering 1234 and then 1243 ends in resetInput, and both entries must
                // be made again.
                if (TextUtils.isEmpty(firstPassword)) {
                    state = STATE_REPEAT;
                    firstPassword = password;
                    int resId;
                    if (type == 1) {
                        resId = R.string.lockview_set_pattern_again;

                    } else {
                        resId = R.string.applock_text_set_password_input_again;

                    }
                    lockView.setMessageRes(resId, true);
                    scheduleLockRefresh();
                    AppLockTracker.log(1067);
                } else {
                    if (firstPassword.equals(password)) {
                        state = STATE_PASSED;
                        AppLockTracker.log(1068);

                        // firstPassword equals password here, so the value saved is the one just
                        // confirmed.
                        AppLockPasswordActivity.savePassword(getApplicationContext(), type, firstPassword);

                        // From the lock screen, re-enable app lock and go straight to the main
                        // screen; from reset or forgot password, report RESULT_OK to the caller.
                        // Initial setup goes on to choosing a recovery email.
                        if (source == SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN) {
                            AppLockEntryActivity.setEnabled(AppLockPasswordInitActivity.this, true);

                            AppLockTracker.log(1063);

                            AppLockMainActivity2.start(AppLockPasswordInitActivity.this);
                            showToast(getApplicationContext(), getString(R.string.reset_password_setup_done));
                            finish();
                        } else if (source == SOURCE_RESET
                                || source == SOURCE_FORGET_PASSWORD) {
                            setResult(RESULT_OK);
                            showToast(getApplicationContext(), getString(R.string.reset_password_setup_done));
                            finish();
                        } else {
                            showToast(getApplicationContext(), getString(R.string.init_password_setup_done));
                            // A valid address entered earlier in the email dialog wins; otherwise
                            // the first Google account on the device is used. With neither, the
                            // dialog is shown and its listener finishes the flow.
                            if (!TextUtils.isEmpty(recoveryEmail) && isValidEmail(recoveryEmail)) {
                                AppLockTracker.log(1050);
                                AppLockTracker.log(1069);
                                onAccountChosen(recoveryEmail);
                                return;
                            }

                            accountManager = AccountManager.get(AppLockPasswordInitActivity.this);
                            Account[] accounts = accountManager.getAccountsByType("com.google");
                            if (accounts.length > 0) {
                                AppLockTracker.log(1049);
                                AppLockTracker.log(1069);

                                String email = accounts[0].name;
                                onAccountChosen(email);
                            } else {
                                if (recoveryEmailDialog == null) {
                                    recoveryEmailDialog = new RecoveryEmailDialog(AppLockPasswordInitActivity.this);
                                    recoveryEmailDialog.listener = dialogListener;
                                    recoveryEmailDialog.setCancelable(false);
                                }
                                recoveryEmailDialog.sending = true;
                                DialogUtils.show(recoveryEmailDialog);
                            }
                        }
                    } else {
                        // On a mismatch, resetInput drops the first entry, so the next entry
                        // starts the pair again.
                        resetInput();
                        int id = R.string.applock_text_set_password_two_error;
                        if (type == 1) {
                            id = R.string.lockview_pattern_error;
                        }
                        lockView.setMessageRes(id, true);
                    }
                }
            }
        });
    }

    private void onAccountChosen(String account) {
        // An empty account skips storing the recovery email and type, but still marks the user
        // logged in and opens the main screen.
        if (!TextUtils.isEmpty(account)) {
            PrefsUtil.putString(getApplicationContext(), "g_r_e", account);
            PrefsUtil.putString(getApplicationContext(), "key_recovery_type", "recovery_type_google");
        }
        PrefsUtil.putBoolean(this, "sp_key_applock_login", true);
        AppLockMainActivity2.start(this);
        finish();
    }

    private static boolean isValidEmail(String address) {
        // Accepts a local part of at least two letters or digits, optionally split by separator
        // characters, then '@', one or more labels each ending in a dot, and a final label of two
        // or more letters.
        String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(address).matches();
    }

    RecoveryEmailDialog.Listener dialogListener = new RecoveryEmailDialog.Listener() {
        @Override
        public final void onConfirm(boolean gp) {
            // gp true ends setup without a recovery email; false only closes the dialog.
            if (gp) {
                AppLockTracker.log(1050);
                AppLockTracker.log(1069);

                DialogUtils.dismiss(recoveryEmailDialog);
                onAccountChosen("");
            } else {
                DialogUtils.dismiss(recoveryEmailDialog);
            }
        }

        @Override
        public final void onEmailEntered(String emailAddress, boolean forSet) {
            // A valid address is kept in recoveryEmail either way. With forSet it finishes setup
            // at once; otherwise the dialog closes and the address is used when the second entry
            // matches. An invalid address only shows a toast, without dismissing the dialog.
            if (isValidEmail(emailAddress)) {
                recoveryEmail = emailAddress;

                if (forSet) {
                    AppLockTracker.log(1050);
                    AppLockTracker.log(1069);
                    DialogUtils.dismiss(recoveryEmailDialog);
                    onAccountChosen(recoveryEmail);

                } else {
                    DialogUtils.dismiss(recoveryEmailDialog);
                }
            } else {
                showToast(getApplicationContext(), getString(R.string.applock_gp_reset_email_error));
            }
        }
    };

    private void showToast(Context context, CharSequence message) {
        // One CustomToast is reused, built with the first context passed in.
        if (messageToast == null) {
            messageToast = new CustomToast(context);
        }
        messageToast.show(message);
    }

    final void scheduleLockRefresh() {
        // Removing first keeps at most one restore pending.
        handler.removeMessages(MSG_RESET_STATE);
        handler.sendEmptyMessageDelayed(MSG_RESET_STATE, 500);
    }

    final void resetInput() {
        // Clears the first entry as well as the view, so any failure restarts the two-step entry.
        firstPassword = null;
        state = STATE_FAILED;
        lockView.resetInput();
        scheduleLockRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        exitSetup();
    }

    final void exitSetup() {
        // Leaving a recovery that was started from the lock screen ends the session before
        // finishing.
        if (source == SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN) {
            SessionManager.getInstance().endSession();
        }
        finish();
    }
}
