package org.solrirel.litebrowser.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    /** duration: Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
