/*
 * Runs the per-process action dialog opened by tapping a process row on the boost screen.
 * onBindViews fills in the process's label, icon, package, last run time and memory. The action
 * button stops the package directly and removes it from the adapter selection and its group. The
 * secondary button starts the system uninstall screen. The positive button boosts only this
 * process through BoostController and restarts the boost page when that boost ends.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.commonlib.utils.FormatUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.renrenor.tools.booster.service.BoostServiceCallbacks;
import com.renrenor.tools.booster.service.BoostServiceHelper;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.widget.dialog.ActionDialog;
import com.pexa.taskmanager.TaskManagerHelper;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

class ProcessActionCallbacks extends ActionDialog.ActionDialogCallbacks {

    final BoostMainActivity activity;

    final ProcessRunningInfo info;
    /**
     * Group index captured when the dialog opened, used to find the row in activity.processGroups.
     * If the list changes meanwhile, the size check only prevents an out-of-range index.
     */
    final int position;

    ProcessActionCallbacks(BoostMainActivity activity, Context context, ProcessRunningInfo info, int position) {
        super(context);

        this.activity = activity;

        this.info = info;
        this.position = position;
    }

    @Override
    public final void onBindViews() {
        // With no process, nothing is bound and the dialog keeps its defaults.
        if (info == null) {
            return;
        }

        setTitle(info.getLabel(context));
        if (activity.iconLoader != null) {
            activity.iconLoader.loadIcon(iconView, info.packageName, activity.iconCache);
        }
        if (inactiveBadge != null) {
            // The badge is shown only when the process state equals 104.
            inactiveBadge.setVisibility(info.state == 104 ? View.VISIBLE : View.GONE);// 不活跃App标示
        }
        setMessage(info.packageName);// 进程说明
        setHighlighted(false);

        // 最后运行时间
        CharSequence time = BoostMainActivity.getRelativeTime(info.lastRunTime, info.scanTime);
        // The relative time is appended to the label's existing text, so the label text in the
        // layout comes first.
        if (time != null && lastRunView != null) {
            if (lastRunView != null) {
                lastRunView.setVisibility(View.VISIBLE);
            }
            lastRunView.append(time);
        }
        // 可释放内存
        String str = context.getString(R.string.string_boost_main_memory) + FormatUtils.formatSize(info.memory * 1024);
        // The memory value is multiplied by 1024 before formatting, the same scaling the activity
        // uses for sizes.
        if (memoryView != null) {
            memoryView.setText(str);
            if (memoryView != null) {
                memoryView.setVisibility(View.VISIBLE);
            }
        }
        setNegativeText(activity.getString(R.string.applock_gp_reset_dialog_cancel));
        if (negativeButton != null) {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActionClick(ActionDialog dialog) {
        // Stops the package through TaskManagerHelper without going through BoostController.
        // Neither the boosting flag nor a result page is involved.
        DialogUtils.dismissDialog(dialog);
        // 统计
        StatsReporter.increment(activity.appContext, 10014, 1);
        TaskManagerHelper.stopPackage(activity.appContext, info.packageName);
        if (activity.adapter != null) {
            activity.adapter.removeInfo(info);
        }
        removeFromGroup(position, info);
    }

    // 停止这个进程后，更新界面
    private void removeFromGroup(int gp, ProcessRunningInfo info) {
        // Removes the process only from the group at the captured index, then asks the activity to
        // refresh so the row disappears.
        if (activity.processGroups.size() > gp) {
            ProcessGroup processGroup = activity.processGroups.get(gp);
            if (processGroup != null) {
                List<ProcessRunningInfo> list = processGroup.infos;
                if (list != null) {
                    if (info != null) {
                        list.remove(info);
                    }
                }
            }
        }
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(BoostMainActivity.WHAT_SCANNED_GROUPS);
        }
    }

    @Override
    public final void onSecondaryClick(ActionDialog dialog) {
        // 卸载
        Uri packageURI = Uri.parse("package:" + info.packageName);
        // Sends ACTION_DELETE with a "package:" URI, so the system asks the user to confirm the
        // uninstall.
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        activity.startActivity(intent);
        DialogUtils.dismissDialog(dialog);
    }

    @Override
    public final void onPositiveClick(ActionDialog dialog) {
        DialogUtils.dismissDialog(dialog);
        // A one-process list, so BoostController stops only this process. This callback, unlike
        // RocketBoostCallback, never sets activity.boosting.
        List<ProcessRunningInfo> selected = new ArrayList<>();
        selected.add(info);
        // 停止这个进程
        if (activity.boostController != null) {
            // 统计
            StatsReporter.increment(activity.appContext, 10007, 1);
            StatsReporter.increment(activity.appContext, 10049, 1);
            StatsReporter.increment(activity.appContext, 10137, 1);
            activity.boostController.boost(selected, new BoostTaskCallback() {
                // 自定义回调
                @Override
                public void onBoostStart(BoostServiceCallbacks.BoostProgressInfo progress, List<String> whiteList) {
                    BoostServiceHelper.updateProgress(activity.appContext, -1.0F);
                }

                @Override
                public void onBoostFinished() {
                    // After success the memory figure is passed to BoostServiceHelper.updateMemory
                    // as -1. The row is removed, and the page is then rebuilt anyway by
                    // restartPage.
                    BoostServiceHelper.updateMemory(activity.appContext, -1L);
                    if (activity.adapter != null) {
                        activity.adapter.removeInfo(info);
                    }
                    removeFromGroup(position, info);
                    restartPage();
                }

                @Override
                public void onBoostCanceled(String caller, int successes, int total, List<String> whitelist, boolean canceled) {
                    BoostServiceHelper.updateMemory(activity.appContext, -1L);
                    // A user cancel leaves the page as it is. Any other cancellation also restarts
                    // the page.
                    if (!canceled) {
                        restartPage();
                    }
                }
            }, true);
        }
    }

    @Override
    public final void onNegativeClick(ActionDialog dialog) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Same launch as BoostMainActivity's restartPage: the flags clear the existing task so a fresh
     * instance scans again.
     */
    private void restartPage() {
        Intent intent = new Intent(activity.appContext, BoostMainActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("restart", true);
        activity.appContext.startActivity(intent);
    }

}
