package com.sellelia.aar.applock.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.sellelia.aar.applock.AppLockManager;

/**
 * Usage access state, and leaving a locked app.
 */
public final class UsageAccessUtil {
    public static boolean hasUsageAccess(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /** Marks App Lock as just unlocked (true) or locked again (false). */
    public static void setUnlocked(Context context, boolean unlocked) {
        AppLockManager.attach(context);
        AppLockManager.getInstance().unlockedAt = unlocked ? System.currentTimeMillis() : 0;
    }

    public static void goHome(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(home);
        } catch (Exception e) {
        }
    }

    /** Back on the unlock screen leaves the locked app for the home screen. */
    public static void exitLockedApp(Activity activity) {
        goHome(activity);
    }
}
