package com.ui.lib.customview;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast that replaces the one it showed before, so repeated messages do not queue up.
 */
public class CustomToast {

    private final Context context;
    private Toast toast;

    public CustomToast(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void show(int textId) {
        show(context.getString(textId));
    }

    public void show(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
