/*
 * Runs as a background continuation chained by UpdateReceiver.onDelayedInit. When the current
 * version code differs from the one stored in the nox_pref preferences, it may log an upgrade
 * event and call reportUserUpgrade, then stores the new code. After that it runs the daily file
 * clean and passes this app's own stored UpdateInfo to dispatchUpdate.
 */
package com.miralor.core;

import android.app.Application;
import android.content.SharedPreferences;

import bolts.Continuation;
import bolts.Task;

import com.miralor.update.UpdateInfo;
import com.miralor.update.UpdateUtil;

import nox.install2.Analytics;
import nox.install2.EventBundles;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.PackageInfoUtil;

public final class UpdateReceiver$2 implements Continuation {
    final UpdateReceiver receiver;
    final Application application;

    public UpdateReceiver$2(UpdateReceiver receiver, Application application) {
        this.receiver = receiver;
        this.application = application;
    }

    @Override
    public final Object then(Task task) throws Exception {
        int versionCode = XalContext.getVersionCode();
        // Runs once per installed version
        if (receiver.mContext.getSharedPreferences("nox_pref", 0).getInt("s_k_h_a_u_e_v", 0) != versionCode) {
            long lastVersionCode = XalContext.getLastLastUpdateInstallVersionCode();
            // The event is logged only when a positive earlier version was recorded and it is
            // lower than the current one. A value of zero or below, or a downgrade, skips the
            // event, but the new code is still stored below.
            if (lastVersionCode < versionCode && lastVersionCode > 0L) {
                Analytics.logEvent(67285109,
                        EventBundles.installEventBundle("upgrade", XalContext.getDefaultChannelId(),
                        PackageInfoUtil.getSelfInstallerPackageName(receiver.mContext), lastVersionCode,
                        versionCode, receiver.mContext.getPackageName()), false);
                UpdateReceiver.reportUserUpgrade(receiver.mContext, versionCode);
            }
            // The code is written even when no event was logged, so later starts of the same
            // version skip this whole block.
            SharedPreferences.Editor editor = receiver.mContext.getSharedPreferences("nox_pref", 0).edit();
            editor.putInt("s_k_h_a_u_e_v", versionCode);
            editor.apply();
        }
        UpdateReceiver.clearExpiredFiles(receiver.mContext);
        Application app = this.application;
        UpdateInfo info = UpdateUtil.loadInfo(app, app.getPackageName());
        // loadInfo gives flags -1 when no record is stored, so an absent record is not dispatched;
        // any value of 0 or more goes on to dispatchUpdate.
        if (info.flags >= 0) {
            UpdateReceiver.dispatchUpdate(this.application, info);
        }

        return null;
    }
}
