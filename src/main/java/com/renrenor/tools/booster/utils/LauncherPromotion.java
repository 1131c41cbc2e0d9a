package com.renrenor.tools.booster.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.config.prop.file.PropConfig;
import com.renrenor.tools.booster.R;

/**
 * The home launcher-promotion icon: opens the promoted launcher (launcher_popularization.prop
 * promotion_name) when installed, else offers its store page in a dialog.
 */
public final class LauncherPromotion {

    private LauncherPromotion() {
    }

    private static String promotedPackage(Context context) {
        return PropConfig.getString(context, "launcher_popularization.prop", "promotion_name", "");
    }

    public static void launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(promotedPackage(context));
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void showPromotionDialog(final Activity activity) {
        final String pkg = promotedPackage(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.launcher_promotion_title)
                .setPositiveButton(R.string.launcher_promotion_get, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
