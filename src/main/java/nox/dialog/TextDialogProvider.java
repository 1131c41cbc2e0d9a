/*
 * Builds the text-only style from a platform AlertDialog in a Holo light theme. It has a title, a
 * message and a positive button wired to positiveListener.
 */
package nox.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.miralor.info.AppInfo;

public final class TextDialogProvider extends DialogProvider {
    @Override
    protected Dialog buildDialog(Activity activity, final AppInfo info) {
        final Context context = activity.getApplicationContext();
        AlertDialog dialog = new AlertDialog
                .Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
                .setTitle(info.md5)
                .setMessage(info.category)
                .setPositiveButton(info.tagLabel, positiveListener(context))
                .create();

        // Makes the window background transparent and dims the screen behind it at 60%, the same
        // dim as the custom layout.
        final Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.6f);
        }

        return dialog;
    }
}
