package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sellelia.aar.applock.share.PrefsUtil;

import java.nio.charset.Charset;

/**
 * The recovery way ("recovery_type_default", "_google" or "_question") and the security
 * question and its answer (stored Base64).
 */
public final class RecoveryInfoHelper {
    public static String getRecoveryType(Context context) {
        return PrefsUtil.getString(context, "key_recovery_type", "recovery_type_default");
    }

    public static String getSecurityQuestion(Context context) {
        return PrefsUtil.getString(context, "key_recovery_question", null);
    }

    public static String getRecoveryAnswer(Context context) {
        String stored = PrefsUtil.getString(context, "key_recovery_answer", null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        return new String(Base64.decode(stored, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static boolean checkAnswer(Context context, String answer) {
        String expected = getRecoveryAnswer(context);
        return !TextUtils.isEmpty(answer) && expected != null && expected.trim().equalsIgnoreCase(answer.trim());
    }
}
