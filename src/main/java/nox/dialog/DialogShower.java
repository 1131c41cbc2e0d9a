/*
 * Entry point for showing an update dialog. It picks the text or image style from the AppInfo,
 * then wraps the caller's positive and cancel callbacks so each result is sent to analytics.
 * Finally it builds and shows the dialog. The action label and path sent with every click event
 * are worked out once, from the info's link type and the install record on disk. All events share
 * the provider's creation time.
 */
package nox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.miralor.ActionCallback;
import com.miralor.DialogPolicy;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;
import com.miralor.update.InstallRecordStore;
import com.miralor.update.UpdateUtil;

import java.io.File;

import nox.install2.Analytics;
import nox.install2.EventBundles;

import org.homeplanet.prefs.SharedPref;
import org.obvabex.common.utils.GPUtil;

/**
 * Picks the dialog style and wraps the caller's callbacks with analytics reporting.
 */
public final class DialogShower {

    /**
     * Background work gets the plain AlertDialog style. Any other case gets the custom layout with
     * a loaded image.
     */
    private static DialogPolicy chooseDialogStyle(AppInfo info) {
        final boolean backgroundWork = info.isBackground();
        if (backgroundWork)
            return new TextDialogProvider();
        else {
            UpdateReceiver.getInstance();
            return new ImageDialogProvider();
        }
    }

    public static Dialog showDialog(Activity activity, final AppInfo info, final String source, final ActionCallback<Context> positiveCallback, final ActionCallback<Context> cancelCallback) {
        final DialogPolicy policy = chooseDialogStyle(info);
        // Configuration has to come before createDialog, because the provider's listeners call the
        // stored callbacks directly.
        configureDialog(policy, activity, source, positiveCallback, cancelCallback, info);
        return policy.createDialog(activity, info);
    }

    private static void configureDialog(DialogPolicy policy, final Context context, final String source, final ActionCallback<Context> positiveCallback, final ActionCallback<Context> cancelCallback, final AppInfo info) {
        final long createdTime = policy.getIntervalMillis();
        InstallRecordStore irs = InstallRecordStore.getInstance(context);
        // Null when no downloaded file is recorded for the package; in that case the path falls
        // back to extraInfo.
        File apk = irs.findFile(info.packageName);
        String action = "unknown";
        String path = "unknown";
        // The checks run in order and the first match wins: a market link gives "gp", a direct
        // link gives "webview", plain gives "dp", and silent install or auto update gives
        // "install" or "non_install", depending on whether non-market installs are allowed.
        // Otherwise the action stays "unknown". For example, an auto update with a recorded file
        // logs "install" and that file's absolute path when the device allows such installs.
        if (info.isMarketLink()) {
            path = info.extraInfo;
            action = "gp";
        } else if (info.isDirectLink()) {
            path = info.extraInfo;
            action = "webview";
        } else if (info.isPlain()){
            action = "dp";
            path = info.extraInfo;
        } else if (info.isSilentInstall()||info.isAutoUpdate()) {
            action = GPUtil.canInstallNonMarketApp(context) ? "install" : "non_install";
            path = apk == null ? info.extraInfo : apk.getAbsolutePath();
        } else {
            path = apk == null ? info.extraInfo : apk.getAbsolutePath();
        }
        // Final copies so the anonymous callbacks below can capture these values.
        final String finalAction = action;
        final String finalPath = path;
        final ActionCallback<Context> cb = positiveCallback;
        final AppInfo finalInfo = info;
        ActionCallback<Context> installCallback = new ActionCallback<Context>() {
            @Override
            public boolean accept(Context context) {
                // Stores the click time under "it" in the package's own prefs before the caller's
                // callback runs.
                SharedPref.saveLong(context, UpdateUtil.prefsName(info.packageName), "it", System.currentTimeMillis());

                boolean accept = cb.accept(context);
                // The callback's boolean is logged as 1 or 0, so a refused install still records a
                // click.
                Analytics.logEvent(67305333, EventBundles.clickEventBundle(createdTime, source, finalAction, "dialog", "install", accept ? 1 : 0, finalPath, finalInfo.versionCode, finalInfo.packageName, AppInfo.checkPermission(context)), true);
                return accept;
            }
        };

        final ActionCallback<Context> cc = cancelCallback;
        // Same body as closeCallback: both run the caller's cancel callback and log a "cancel"
        // event.
        ActionCallback<Context> clickCallback = new ActionCallback<Context>() {
            @Override
            public boolean accept(Context context) {
                boolean accept = cc.accept(context);
                Analytics.logEvent(67305333, EventBundles.clickEventBundle(createdTime, source, finalAction, "dialog", "cancel", accept ? 1 : 0, finalPath, finalInfo.versionCode, finalInfo.packageName, AppInfo.checkPermission(context)), true);
                return accept;
            }
        };

        ActionCallback<Context> closeCallback = new ActionCallback<Context>() {
            @Override
            public boolean accept(Context context) {
                boolean accept = cc.accept(context);
                Analytics.logEvent(67305333, EventBundles.clickEventBundle(createdTime, source, finalAction, "dialog", "cancel", accept ? 1 : 0, finalPath, finalInfo.versionCode, finalInfo.packageName, AppInfo.checkPermission(context)), true);
                return accept;
            }
        };

        // The install wrapper lands in the field read by the positive button. The show logger
        // lands in the field read by onShow, so a show event is logged each time the dialog
        // appears.
        policy.addShowCallback(installCallback);
        policy.addCloseCallback(closeCallback);
        policy.addClickCallback(clickCallback);
        policy.addDismissCallback(new ActionCallback<Context>() {
            @Override
            public boolean accept(Context context) {
                // Always returns true; the provider's onShow listener ignores this result.
                Analytics.logEvent(67305333, EventBundles.showEventBundle(createdTime, source, "dialog"), true);
                return true;
            }
        });
    }
}
