package org.solrirel.litebrowser.prefs;

import android.content.Context;
import android.text.TextUtils;

/**
 * The browser's privacy settings: the lock pattern key, the privacy question's answer (MD5) and
 * whether the question is still to be set; kept in the browser preferences.
 */
public final class AppSettings {
    private static AppSettings instance;

    private final Context context;
    public String patternKey;
    public String privacyAnswer;
    public boolean privacyQuestionPending;
    public boolean privacyQuestionEnabled;

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
        patternKey = PrefsUtils.getString(this.context, "sp_key_pattern_key", "");
        privacyAnswer = PrefsUtils.getString(this.context, "sp_key_privacy_answer", "");
        privacyQuestionPending = PrefsUtils.getBoolean(this.context, "sp_key_privacy_question_pending", false);
        privacyQuestionEnabled = PrefsUtils.getBoolean(this.context, "sp_key_privacy_question_enabled", false);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /** A lock pattern was set. */
    public boolean isPasswordSet() {
        return !TextUtils.isEmpty(patternKey);
    }

    public void setPatternKey(String key) {
        patternKey = key == null ? "" : key;
        PrefsUtils.putString(context, "sp_key_pattern_key", patternKey);
    }

    /** Keeps the answer's MD5. */
    public void saveAnswer(String answer) {
        privacyAnswer = org.obvabex.common.utils.ConvertUtil.getMD5(answer);
        PrefsUtils.putString(context, "sp_key_privacy_answer", privacyAnswer);
    }

    public void setPrivacyQuestionPending(boolean pending) {
        privacyQuestionPending = pending;
    }

    public void setPrivacyQuestionEnabled(boolean enabled) {
        privacyQuestionEnabled = enabled;
    }

    public void save() {
        PrefsUtils.putBoolean(context, "sp_key_privacy_question_pending", privacyQuestionPending);
        PrefsUtils.putBoolean(context, "sp_key_privacy_question_enabled", privacyQuestionEnabled);
    }
}
