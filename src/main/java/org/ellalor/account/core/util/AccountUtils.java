package org.ellalor.account.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.Locale;

import net.Params;

import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;

/**
 * Helpers of the credit pages: view lookup, safe activity start, locale and the common request
 * parameters.
 */
public final class AccountUtils {

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Starts the activity (from outside an activity in a new task when asked). False when nothing could start. */
    public static boolean launch(Context context, Intent intent, boolean newTaskIfNeeded) {
        try {
            if (newTaskIfNeeded && !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AccountUtils", "launch: ", e);
            return false;
        }
    }

    public static boolean launchIntent(Context context, Intent intent, boolean newTaskIfNeeded) {
        return launch(context, intent, newTaskIfNeeded);
    }

    public static boolean startActivitySafely(Context context, Intent intent, boolean newTaskIfNeeded) {
        return launch(context, intent, newTaskIfNeeded);
    }

    public static boolean startActivity(Context context, Intent intent, boolean newTaskIfNeeded) {
        return launch(context, intent, newTaskIfNeeded);
    }

    /** Language and country, e.g. "en_US". */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isLoggedIn(Context context) {
        return AccountHelper.isLoggedIn(context);
    }

    /** Adds the parameters every credit request carries: locale, package and the account's user id. */
    public static void addCommonParams(Context context, Params.ParamsBuilder builder) {
        builder.add("locale", getLocale());
        builder.add("pkg", context.getPackageName());
        UserModel account = AccountHelper.isLoggedIn(context) ? AccountHelper.getAccount(context) : null;
        if (account != null && account.userId != null) {
            builder.add("user_id", account.userId);
        }
    }

    public static void appendCommonParams(Context context, Params.ParamsBuilder builder) {
        addCommonParams(context, builder);
    }
}
