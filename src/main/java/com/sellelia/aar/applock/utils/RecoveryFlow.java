package com.sellelia.aar.applock.utils;

import android.app.Activity;
import android.content.Context;

import com.sellelia.aar.applock.dialog.RecoveryDialog;
import com.sellelia.aar.applock.share.PrefsUtil;

/**
 * The security question way of recovering App Lock.
 */
public final class RecoveryFlow {
    public interface Callback {
        void onRecovered();
    }

    public interface ResetCallback {
        void onReset();
    }

    /** The answer was right: the secret must be set anew, so the user counts as logged out. */
    public static void onAnswerAccepted(Context context, RecoveryDialog dialog) {
        PrefsUtil.putBoolean(context, "sp_key_applock_login", false);
        DialogManager.dismiss(dialog);
    }

    public static void bindDialog(Context context, RecoveryDialog dialog) {
        onAnswerAccepted(context, dialog);
    }

    public static void showQuestionDialog(Activity activity, RecoveryDialog.Question question) {
        question.onSetup();
        DialogManager.show(question.dialog);
    }

    public static void start(Activity activity, RecoveryDialog.Base base) {
        base.setupContent();
        DialogManager.show(base.dialog);
    }
}
