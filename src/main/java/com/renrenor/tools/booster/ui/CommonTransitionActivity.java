package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Passes a page's intent on to the result page (from an activity or any other context).
 */
public class CommonTransitionActivity extends Activity {
    public static boolean rateCardShown;

    public static void start(Context context, Intent target) {
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(target);
    }
}
