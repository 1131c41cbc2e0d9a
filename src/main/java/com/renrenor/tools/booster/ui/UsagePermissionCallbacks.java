/*
 * Runs the permission dialog shown when a type 2 group or item is touched without accessibility.
 * The positive button hands off to activity.requestAccessibility(), the negative button closes the
 * dialog, and each click records a stat and a permission event. Dismissal clears the activity's
 * pendingAccessibilityCheck flag.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.tools.booster.R;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.widget.dialog.ActionDialog;

final class UsagePermissionCallbacks extends ActionDialog.ActionDialogCallbacks {

    final BoostMainActivity activity;

    UsagePermissionCallbacks(BoostMainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onBindViews() {
        iconView.setImageResource(R.drawable.superman);
        setTitle(activity.appContext.getString(R.string.boost_permission_dialog_title));
        setMessage(activity.appContext.getString(R.string.boost_permission_dialog_desc));
        setNegativeText(activity.appContext.getString(R.string.applock_usage_access_tips_dialog_no));
        setPositiveText(activity.appContext.getString(R.string.applock_usage_access_tips_dialog_yes));
    }

    @Override
    public final void onPositiveClick(ActionDialog dialog) {
        // The dialog is not dismissed here, so pendingAccessibilityCheck stays set while the user
        // is in settings. The enable broadcast then restarts the page instead of boosting.
        activity.requestAccessibility();
        StatsReporter.record(activity.appContext, 10167);
        LauncherEventLogger.logPermissionEvent("Enable", "AccessibilityPopup", "Check", null, "-1", null);
    }

    @Override
    public final void onNegativeClick(ActionDialog dialog) {
        DialogUtils.dismissDialog(dialog);
        // 统计
        StatsReporter.record(activity.appContext, 10166);
        LauncherEventLogger.logPermissionEvent("Cancel", "AccessibilityPopup", "Check", null, "-1", null);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any dismissal clears the flag, so later enable broadcasts are handled as coming from the
        // authorization dialog.
        activity.pendingAccessibilityCheck = false;
    }
}
