/*
 * Runs the accessibility authorization dialog that BoostMainActivity opens from its
 * BoostController's onAccessibilityGuide callback. The positive button sends the user to enable
 * accessibility through activity.requestAccessibility(). The negative button closes the dialog and
 * still boosts the adapter's current selection, using the same guarded sequence the activity uses
 * elsewhere. A checkbox stores the "auto create hibernate shortcut" preference, which onBindViews
 * reads back when it builds the dialog.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;

import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.utils.AdLoader;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.widget.dialog.ActionDialog;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;

final class AuthorizationCallbacks extends ActionDialog.ActionDialogCallbacks {

    final BoostMainActivity activity;

    AuthorizationCallbacks(BoostMainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onBindViews() {
        iconView.setImageResource(R.drawable.superman);
        setTitle(activity.appContext.getString(R.string.authorization_title));
        setMessage(activity.appContext.getString(R.string.authorization_content));
        setNegativeText(activity.appContext.getString(R.string.string_boost_dialog_btn_cancel_do_it_next));
        setPositiveText(activity.appContext.getString(R.string.boost_btn));
        // 根据设置里的选项，决定是否“自动创建休眠快捷方式”
        if (PrefUtils.getInt(activity.getApplicationContext(), "sp_key_auto_create_hibernate_shortcut", 1) > 0) {
            // The preference defaults to 1 when it is unset, so on first use the box is shown and
            // already ticked. A stored 0 hides the box entirely rather than showing it unticked.
            setCheckBoxVisible(true);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
        } else {
            setCheckBoxVisible(false);
        }
    }

    @Override
    public final void onPositiveClick(ActionDialog dialog) {
        // 开启辅助功能
        activity.requestAccessibility();
        // The dialog is not dismissed here. It stays open while the user is in the settings screen
        // that requestAccessibility opens.
        StatsReporter.record(activity.appContext, 10165);
        // 点击开启
        LauncherEventLogger.logPermissionEvent("Enable", "AccessibilityPopup", "Rocket", null, "-1", null);
    }

    @Override
    public final void onNegativeClick(ActionDialog dialog) {
        DialogUtils.dismissDialog(dialog);
        // 加速
        if (!activity.boosting) {
            if (activity.boostController != null) {
                ArrayList<ProcessRunningInfo> runningInfos = activity.adapter == null ? null : activity.adapter.getSelectedInfos();
                if (runningInfos != null && !runningInfos.isEmpty()) {
                    AdLoader.loadAds(activity.getApplicationContext(), 301,
                            activity.emptyAdCallback, activity.rocketAdCallback, activity.cleanAdCallback);
                    // 统计
                    StatsReporter.increment(activity.appContext, 10007, 1);
                    StatsReporter.increment(activity.appContext, 10049, 1);
                    StatsReporter.increment(activity.appContext, 10137, 1);

                    activity.boostController.boost(runningInfos, new RocketBoostCallback(activity, runningInfos), true);
                }
            }
        }
        StatsReporter.record(activity.appContext, 10164);
        // 点击取消
        LauncherEventLogger.logPermissionEvent("Cancel", "AccessibilityPopup", "Rocket", null, "-1", null);
    }

    /**
     * Writes 1 or 0 under the key that onBindViews reads, so the next time the dialog opens it
     * shows this choice.
     */
    @Override
    public final void onCheckedChanged(boolean checked) {
        // 记录“自动创建休眠快捷方式”的CheckBox选项
        PrefUtils.putInt(activity.getApplicationContext(), "sp_key_auto_create_hibernate_shortcut",
                checked ? 1 : 0);
    }

}
