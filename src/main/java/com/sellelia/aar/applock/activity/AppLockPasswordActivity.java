/*
 * Shows the lock screen that asks for the stored pattern or password, and opens the main app-lock
 * screen once the entry matches. onCreate builds a LockView, reads the from/to extras and wires
 * the view's callback in initLockView. Each entry goes through checkPassword, then to
 * onPasswordAccepted on a match, or to a failure counter and updateLockState otherwise. Three
 * wrong entries, or a lockout reported by LockoutHelper, bring up a LockDialog; onPause clears the
 * counter, and onStop and onDestroy tear the dialogs down. The forgot-password popup sends the
 * user through Google account or security-question recovery to AppLockPasswordInitActivity, while
 * the static helpers pick which screen to launch and write an entered secret to preferences.
 */
package com.sellelia.aar.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.commonlib.utils.ToastUtils;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.dialog.RecoveryDialog;
import com.sellelia.aar.applock.recovery.AccountRecovery;
import com.sellelia.aar.applock.security.LockoutHelper;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.sellelia.aar.applock.utils.DialogManager;
import com.sellelia.aar.applock.utils.GoogleAccountHelper;
import com.sellelia.aar.applock.utils.LockStore;
import com.sellelia.aar.applock.utils.RecoveryFlow;
import com.sellelia.aar.applock.utils.RecoveryInfoHelper;
import com.sellelia.aar.applock.widget.LockDialog;
import com.sellelia.aar.applock.widget.LockView;
import com.sellelia.aar.applock.widget.popup.OptionsItem;
import com.sellelia.aar.applock.widget.popup.OptionsListener;
import com.sellelia.aar.applock.widget.popup.OptionsPopup;
import com.renrenor.tools.booster.service.BaseMainService;
import com.ui.lib.utils.EntryConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppLockPasswordActivity extends BaseLifeCycleActivity {
    /**
     * Extras read in onCreate; they stay null when the intent lacks them, and launchLockScreen
     * puts a null extra_to.
     */
    protected String from;
    protected String to;
    protected LockView lockView;

    /**
     * Wrong entries since the last onPause or retry; reaching MAX_FAILED_ATTEMPTS (3) makes
     * updateLockState show the lock dialog.
     */
    private int failedAttempts;
    /**
     * Created on demand by updateLockState and set back to null by dismissLockDialog, so a later
     * lockout builds a fresh one.
     */
    private LockDialog lockDialog;
    /**
     * Built on the first tap of the more button and reused on later taps.
     */
    private OptionsPopup forgotPasswordPopup;

    /**
     * 复位密码弹出框
     */
    RecoveryDialog.Question recoveryQuestionDialog;

    /**
     * Restores the LockView content when MSG_RESET_STATE fires; a wrong entry posts it one second
     * later, and onInputStarted removes it so a pending restore does not fire while the user is
     * typing.
     */
    private Handler messageHandler = new Handler() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockView = new LockView(this);
        setContentView(lockView);
        setStatusBarColor(getResources().getColor(R.color.color_app_clean_btn_bg));

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("extra_from");
            to = intent.getStringExtra("extra_to");
        }
        initOptions();
        initLockView();
        BaseMainService.sendCommand(this, "com.hermes.superb.oem.enter.applock");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hide and destroy the dialog's controller before dismissLockDialog drops the reference;
        // onResume rebuilds the dialog if LockoutHelper still reports a lockout.
        if (lockDialog != null && lockDialog.controller != null) {
            lockDialog.controller.hide();
            lockDialog.controller.destroy();
        }

        dismissLockDialog();

        if (recoveryQuestionDialog != null) {
            DialogManager.dismiss(recoveryQuestionDialog.dialog);
        }
    }

    protected void initLockView() {
        lockView.setLockImageViewVisible(true);

        // stored type 0 is a pattern, 1 a password
        int type = PrefsUtil.getInt(this, "key_lock_type", 0);
        // Map the stored type to LockView's numbering: stored 0 becomes 1 and stored 1 becomes 2;
        // any other stored value leaves the view's lock type unchanged.
        switch (type) {
            case 0:
                lockView.setLockType(1);
                break;
            case 1:
                lockView.setLockType(2);
                break;
        }

        // Pattern visibility defaults to true and vibration to false when the keys are unset.
        lockView.setPatternVisibility(PrefsUtil.getBoolean(getApplicationContext(), "key_is_in_stealth_mode", true));
        lockView.setVibrateMode(PrefsUtil.getBoolean(getApplicationContext(), "key_is_vibrate_enabled", false));
        lockView.setChangeTypeButtonVisible(false);

        lockView.setMoreBtnVisible(AccountRecovery.getInstance(getApplicationContext()).hasRecovery());
        lockView.setShowReset(true);

        // The more button shows only when a recovery type other than the default is stored; this
        // overrides the value set just above from AccountRecovery.
        if (RecoveryInfoHelper.getRecoveryType(getApplicationContext()).equals("recovery_type_default")) {
            lockView.setMoreBtnVisible(false);
        } else {
            lockView.setMoreBtnVisible(true);
        }

        lockView.setLockViewCallback(new LockView.Callback() {
            @Override
            public final void onBack() {
                closeActivity();
            }

            @Override
            public final void onReset() {
            }

            @Override
            public final void onForgot() {

            }

            @Override
            public final void onMore(final View anchor) {
                // The popup has a single entry, so position 0 is the forgot-password choice.
                if (forgotPasswordPopup == null) {
                    List<OptionsItem> items = new ArrayList<>();
                    items.add(new OptionsItem(R.string.applock_text_forgot_pass, 0));

                    forgotPasswordPopup = new OptionsPopup(AppLockPasswordActivity.this, anchor, items,
                            new OptionsListener() {
                                @Override
                                public final void onOptionSelected(int position) {
                                    if (position == 0) {
                                        //忘记密码
                                        AppLockTracker.log(1016);
                                        // Only the Google and question recovery types act here;
                                        // any other stored type leaves the tap without effect.
                                        switch (RecoveryInfoHelper.getRecoveryType(getApplicationContext())) {
                                            case "recovery_type_google":
                                                //如果是账号的话
                                                GoogleAccountHelper.verify(AppLockPasswordActivity.this,
                                                        new GoogleAccountHelper.Callback() {
                                                            @Override
                                                            public final void onError() {
                                                                AppLockTracker.log(1056);
                                                                ToastUtils.show(Toast.makeText(AppLockPasswordActivity.this,
                                                                        getString(R.string.applock_gp_error_auth), Toast.LENGTH_SHORT));
                                                            }

                                                            @Override
                                                            public final void onSuccess() {
                                                                // On success the init screen opens with
                                                                // SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN so the
                                                                // user sets a new secret, and this screen finishes.
                                                                AppLockTracker.log(1055);
                                                                AppLockPasswordInitActivity.startForResult(AppLockPasswordActivity.this, -1, AppLockPasswordInitActivity.SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN);
                                                                AppLockPasswordActivity.this.finish(); //关闭当前界面
                                                            }

                                                        });
                                                break;
                                            case "recovery_type_question":
                                                recoveryQuestionDialog = new RecoveryDialog.Question(AppLockPasswordActivity.this) {
                                                    @Override
                                                    public final void onSetup() {
                                                        setTitle(AppLockPasswordActivity.this.getString(R.string.security_dialog_title));
                                                        setMessage(PrefsUtil.getString(AppLockPasswordActivity.this.getApplicationContext(),
                                                                "key_recovery_question", null));
                                                        setPositiveText(AppLockPasswordActivity.this.getString(R.string.applock_permission_guide_continue_text));
                                                        setNegativeText(AppLockPasswordActivity.this.getString(R.string.applock_gp_reset_dialog_cancel));
                                                        // Not cancelable at first; a wrong or empty answer
                                                        // below makes it cancelable.
                                                        setCancelable(false);
                                                    }

                                                    @Override
                                                    public final void onDismiss(RecoveryDialog dialog) {
                                                        DialogManager.dismiss(dialog);
                                                    }

                                                    @Override
                                                    public final void onAnswer(final RecoveryDialog dialog, String answer) {
                                                        // A correct answer hands the dialog to RecoveryFlow
                                                        // and arms its confirm action to call
                                                        // recoveryCallback, which opens the init screen.
                                                        // Empty and wrong answers differ only in the error
                                                        // text; both clear the typed answer.
                                                        if (RecoveryInfoHelper.checkAnswer(AppLockPasswordActivity.this.getApplicationContext(), answer)) {
                                                            RecoveryFlow.onAnswerAccepted(AppLockPasswordActivity.this.getApplicationContext(), dialog);
                                                            setOnConfirm(new Action() {
                                                                @Override
                                                                public final void onConfirm() {
                                                                    recoveryCallback.onRecovered();
                                                                }
                                                            });
                                                        } else {
                                                            if (TextUtils.isEmpty(answer)) {
                                                                setCancelable(true);
                                                                setError(AppLockPasswordActivity.this.getString(R.string.security_answer_empty));
                                                                clearAnswer();
                                                            } else {
                                                                setCancelable(true);
                                                                setError(AppLockPasswordActivity.this.getString(R.string.applock_security_answer_wrong));
                                                                clearAnswer();
                                                            }
                                                        }
                                                    }
                                                };
                                                RecoveryFlow.showQuestionDialog(AppLockPasswordActivity.this, recoveryQuestionDialog);
                                                break;
                                        }
                                    }
                                }
                            });
                }

                DialogManager.show(forgotPasswordPopup.dialog);
            }

            @Override
            public final void onInputStarted() {
                // Cancel any pending restore and set the text back to white, since a failed entry
                // turned it red.
                messageHandler.removeMessages(MSG_RESET_STATE);
                //密码输入的字符的颜色
                lockView.setContentTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public final void onPatternEntered(int length, final String pattern) {
                // Patterns and passwords arrive through separate callbacks; both funnel into one
                // check, with type 1 for a pattern and 2 for a password.
                onPasswordEntered(1, pattern);
            }

            @Override
            public final void onPasswordEntered(final String password) {
                onPasswordEntered(2, password);
            }

            private void onPasswordEntered(final int type, final String password) {
                boolean matched = checkPassword(type, password);
                /**
                 * 密码正确
                 */
                if (matched) {
                    /**
                     * notify unlock if passed
                     */
                    try {
                        // Any exception from notifying the manager is caught so that the accept
                        // path below still runs.
                        AppLockManager.getInstance().notifyUnlocked();
                    } catch (Exception e) {
                    }

                    onPasswordAccepted(type, password);
                } else {
                    /**
                     * 密码不正确
                     */
                    lockView.resetInput();

                    // Count the failure before calling updateLockState, so the third wrong entry
                    // already triggers the lock dialog.
                    failedAttempts++;
                    updateLockState();

                    int res, color;
                    // remain is the number shown in the message: after the first failure 3 - 1 =
                    // 2, and after the second 1; those two failures also shake and schedule a
                    // restore. The third shows the other message with 0, while the lock dialog
                    // covers the view.
                    int remain = MAX_FAILED_ATTEMPTS - failedAttempts;
                    if (failedAttempts == 1 || failedAttempts == 2) {
                        res = R.string.applock_text_error_more;
                        color = Color.parseColor("#ff5151");
                        lockView.shakeIfNot();
                        lockView.scheduleRestore();
                    } else {
                        res = R.string.applock_text_set_password_two_error;
                        color = Color.parseColor("#ff5151");
                    }
                    lockView.setMessage(String.format(Locale.US, getString(res), String.valueOf(remain)), false);
                    lockView.setContentTextColor(color);

                    // Restore the view's content one second after the failure message.
                    messageHandler.removeMessages(MSG_RESET_STATE);
                    messageHandler.sendEmptyMessageDelayed(MSG_RESET_STATE, 1000);
                }
            }
        });
    }

    protected void initOptions() {
    }

    // type 1 is a pattern, 2 a password
    protected boolean checkPassword(int type, String password) {
        // Verification is delegated to LockStore; an unknown type returns false, which the
        // callback counts as a wrong entry.
        switch (type) {
            case 2:
                return LockStore.verifyPassword(getApplicationContext(), password);

            case 1:
                return LockStore.verifyPattern(getApplicationContext(), password);
        }
        return false;
    }

    /**
     * called if password is right
     */
    protected void onPasswordAccepted(int type, String password) {
        // Resets the text color, writes the entered secret back through savePassword, then opens
        // the main screen and finishes; subclasses can override this to change what a successful
        // unlock does.
        lockView.setContentTextColor(getResources().getColor(R.color.white));
        savePassword(getApplicationContext(), type, password);

        AppLockMainActivity2.start(this);
        finish();
    }

    private void updateLockState() {
        // A lockout holds when LockoutHelper says so, or when this screen has seen
        // MAX_FAILED_ATTEMPTS wrong entries; the dialog is built once and reused until
        // dismissLockDialog clears it.
        if (LockoutHelper.isLockedOut(this) || failedAttempts >= MAX_FAILED_ATTEMPTS) {
            if(lockDialog == null) {
                lockDialog = new LockDialog(AppLockPasswordActivity.this, R.style.dialog);
                lockDialog.listener = new LockDialog.Listener() {
                    @Override
                    public final void onRetry() {
                        // Retry clears the counter and the input, then dismisses the dialog, which
                        // also sets the field to null.
                        failedAttempts = 0;
                        lockView.setLockImageViewVisible(true);
                        lockView.clearInput();
                        dismissLockDialog();
                    }

                    @Override
                    public final void onCancel() {
                        closeActivity();
                    }
                };

            }

            // Show the dialog only if it is not already visible, since onResume and each failure
            // both call this method.
            if (!lockDialog.isShowing()) {
                DialogManager.show(lockDialog);
                if (lockDialog.controller != null) {
                    lockDialog.controller.show();
                }
            }
            // Hide the lock image while the dialog is up; the else branch brings the image back
            // and clears the input.
            lockView.setLockImageViewVisible(false);

        } else {
            lockView.setLockImageViewVisible(true);
            lockView.clearInput();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * The back button and the view's back callback both end here.
     */
    protected boolean closeActivity() {
        finish();
        return false;
    }

    @Override
    public void onDestroy() {
        // Drop pending restore messages so the handler does not touch the view after destruction.
        messageHandler.removeCallbacksAndMessages(null);

        // Release the Google verification helper and the lock dialog's controller before the
        // dialog itself is dismissed.
        GoogleAccountHelper.release();
        if (lockDialog != null && lockDialog.controller != null) {
            lockDialog.controller.destroy();
        }
        dismissLockDialog();
        super.onDestroy();
    }

    private void dismissLockDialog() {
        if (lockDialog != null) {
            DialogManager.dismiss(lockDialog);
            lockDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLockState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The failure count does not survive leaving the screen; only LockoutHelper can keep the
        // lock dialog up across a pause.
        failedAttempts = 0;
    }

    public static void launchLockScreen(Context context) {
        // Chooses the screen to open. When app lock is enabled and the user has logged in, it
        // opens this lock screen in a new task. When enabled but not logged in, it opens the main
        // screen. When not enabled, it opens the entry screen if EntryConfig allows, else the main
        // screen. A null context does nothing.
        if (context == null) {
            return;
        }

        if (AppLockEntryActivity.isEnabled(context)) {
            boolean loggedIn = AppLockPasswordInitActivity.isLoggedIn(context);

            if (loggedIn) {
                Intent intent = new Intent(context, AppLockPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_to", (String) null);
                context.startActivity(intent);

            } else {
                AppLockMainActivity2.launch(context);
            }
        } else {
            if (EntryConfig.shouldShowEntry(context)) {
                AppLockEntryActivity.launch(context);
            } else {
                AppLockMainActivity2.launch(context);
            }
        }
    }

    /**
     * 将密码或图案保存到本地
     */
    public static void savePassword(Context context, int type, String password) {
        // A null context is ignored. A password (type 2) is encrypted into one key and sets lock
        // type 1; a pattern (type 1) goes to another key with lock type 0, the numbering
        // initLockView expects. Other types write nothing.
        if (context == null) {
            return;
        }
        switch (type) {
            case 2:
                PrefsUtil.putString(context, "k_l_p", DialogManager.encrypt(password));
                LockStore.setLockType(context, 1);//保存锁的类型
                break;

            case 1:
                PrefsUtil.putString(context, "k_l_pt", DialogManager.encrypt(password));
                LockStore.setLockType(context, 0);
                break;
        }
    }

    /**
     * Called by the question dialog's confirm action; opens the init screen for a new secret and
     * finishes this one.
     */
    private RecoveryFlow.Callback recoveryCallback = new RecoveryFlow.Callback() {
        @Override
        public final void onRecovered() {
            AppLockPasswordInitActivity.startForResult(AppLockPasswordActivity.this, -1,
                    AppLockPasswordInitActivity.SOURCE_FORGET_PASSWORD_FROM_LOCK_SCREEN);
            finish();
        }

    };

    private static final int MSG_RESET_STATE = 1;
    /**
     * Three wrong entries in a row bring up the lock dialog.
     */
    private static final int MAX_FAILED_ATTEMPTS = 3;
}
