package app.schedule;

import android.content.SharedPreferences;

/**
 * Counts the info upload's results: "u_s_f_c" failures in a row (reset on success) and "u_s_s_c"
 * successes.
 */
public final class UploadResultHandler {
    final LogSession session;
    final SharedPreferences.Editor editor;
    final SharedPreferences prefs;
    final int lastResult;

    public UploadResultHandler(LogSession session, SharedPreferences.Editor editor, SharedPreferences prefs, int lastResult) {
        this.session = session;
        this.editor = editor;
        this.prefs = prefs;
        this.lastResult = lastResult;
    }

    public void onResult(int code) {
        SharedPreferences.Editor e = prefs.edit();
        if (code == 0) {
            e.putInt("u_s_f_c", 0);
            e.putInt("u_s_s_c", prefs.getInt("u_s_s_c", 0) + 1);
        } else {
            e.putInt("u_s_f_c", lastResult + 1);
        }
        e.apply();
    }
}
