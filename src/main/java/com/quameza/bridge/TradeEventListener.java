/*
 * Reacts to remote configuration pushes and to downloaded configuration files, but only in the
 * persistent process. Config updates for a fixed set of event names are walked key by key, and
 * only Trade_SkConfig and g_trade_splash_v2 trigger work: reloading SkConfigManager config or
 * settings, or toggling the splash feature. Downloaded files are matched by name. Rule files
 * reload the rule store, data files and one task manager database reload on the thread pool, and
 * other files go to two general file handlers.
 */
package com.quameza.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrenor.global.utils.DataFileUtils;
import com.renrenor.tools.booster.app.BoosterApplication;

import java.util.Map;

import org.dorravio.library.RemoteConfig;
import org.obvabex.common.XalContext;
import org.obvabex.common.thread.ThreadPool;

public final class TradeEventListener implements RemoteConfig.ConfigUpdateListener, RemoteConfig.FileDownloadListener {

    /**
     * Called on a remote configuration event update
     *
     * @param event        the event name
     * @param keysAndValue the updated keys and values
     */
    @Override
    public final void onConfigUpdated(String event, Map<String, String> keysAndValue) {
        // Skipping every other process keeps these reloads from running once per process.
        if (!XalContext.isPersistProcess()) {
            return;
        }
        // Event names compare case-insensitively and names outside this list are ignored.
        // Trade_NotifyAds, Trade_AppExit, Trade_Uninstall, g_popup_scene, g_trade_autoopt,
        // NotifyClean and g_trade_charging_v2 pass this check but match no branch below, so they
        // also do nothing.
        if ("Trade_NotifyAds".equalsIgnoreCase(event)
                || "Trade_AppExit".equalsIgnoreCase(event)
                || "g_trade_locker_v5_ad".equalsIgnoreCase(event)
                || "g_trade_locker_v5".equalsIgnoreCase(event)
                || "Trade_Uninstall".equalsIgnoreCase(event)
                || "Trade_SkConfig".equalsIgnoreCase(event)
                || "g_trade_splash_v2".equalsIgnoreCase(event)
                || "g_popup_scene".equalsIgnoreCase(event)
                || "g_trade_autoopt".equalsIgnoreCase(event)
                || "NotifyClean".equalsIgnoreCase(event)
                || "g_trade_charging_v2".equalsIgnoreCase(event)) {
            // Each changed key is handled on its own, so an update carrying both config keys
            // reloads the config twice. A failure on one key is caught inside the loop, and the
            // next key is still processed.
            for (String key : keysAndValue.keySet()) {
                try {
                    if ("g_trade_locker_v5_ad".equalsIgnoreCase(event)
                            || "g_trade_locker_v5".equalsIgnoreCase(
                            event)) {
                        // Locker configs need no action here.
                    } else if ("Trade_SkConfig".equalsIgnoreCase(event)) {
                        org.trade.core.config.SkConfigManager config = org.trade.core.config.SkConfigManager
                                .getInstance(BoosterApplication
                                        .appContext);
                        // Keys match exactly, unlike event names. The first pair reloads the
                        // config, the second pair reloads the settings, and any other key does
                        // nothing.
                        if (!TextUtils.isEmpty(key)) {
                            if (TextUtils.equals(key,
                                    "EanebWI")
                                    || TextUtils.equals(key, "TH2XMvN")) {
                                config.reloadConfig();
                            } else if (TextUtils.equals(key, "HMPlHy")
                                    || TextUtils.equals(key, "daxd7jd")) {
                                config.reloadSettings();
                            }
                        }
                    } else if ("g_trade_splash_v2".equalsIgnoreCase(event)) {
                        Context ctx = BoosterApplication.appContext;
                        if (!TextUtils.isEmpty(key)
                                && TextUtils.equals(key, "aw9XCf")) {
                            org.galvalor.splash.sdk.config.remote.SplashRemoteConfig cfg = org.galvalor.splash.sdk.config.remote.SplashRemoteConfig
                                    .getInstance(ctx);
                            // Reads the splash switch back under group "sw.fe" with default 0,
                            // then acts on its sign. A positive value enables, a negative value
                            // disables, and 0, including the default, leaves the stored setting
                            // unchanged.
                            int valid = cfg.getInt(
                                    "sw.fe", "aw9XCf", 0);
                            org.galvalor.splash.sdk.prefs.SplashPrefs settings = org.galvalor.splash.sdk.prefs.SplashPrefs
                                    .getInstance(cfg.context);
                            if (valid > 0) {
                                settings.setEnabled(true);
                            } else if (valid < 0) {
                                settings.setEnabled(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are reported as an event carrying the module name and the
                    // triggering event rather than rethrown.
                    Bundle reportValue = new Bundle();
                    reportValue.putString("name_s", "trade_module_neptune");
                    reportValue.putString("from_source_s", event);
                    org.lib.alexcommonproxy.AlexCommonProxy.logEvent(reportValue);
                }
            }
        }
    }

    /**
     * Called after a file of the remote configurations was downloaded
     *
     * @param url the key of the downloaded file
     */
    @Override
    public final void onFileDownloaded(String url) {
        // Outside the persistent process, downloads are ignored.
        if (XalContext.isPersistProcess()) {
            // The rule-file check does not return, so a rule file still goes on to the data-file
            // checks and the general handlers.
            if (org.rules.store.RuleFileManager
                    .getInstance(BoosterApplication.appContext)
                    .isRuleFile(url)) {
                org.rules.store.RuleFileManager.getInstance(
                        BoosterApplication.appContext)
                        .reload();
            }
            if (DataFileUtils.isDataFile(url)) {
                // The reload runs on the thread pool, so this callback returns before it finishes,
                // and the general handlers below are skipped.
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public final void run() {
                        Context context = BoosterApplication.appContext;
                        DataFileUtils.reloadDataFiles();
                    }
                });
                return;
            } else if (url.equals("b_bw_l_ko.db")) {
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public final void run() {
                        com.pexa.taskmanager.TaskManagerDb.reload(BoosterApplication.appContext);
                    }
                });
                return;
            }
            // Any other file goes to both general handlers, in this order.
            com.data.file.update.DataFileUpdater.onFileDownloaded(BoosterApplication.appContext, url);
            org.trade.core.files.FileDownloadHandler.onFileDownloaded(BoosterApplication.appContext, url);
        }
    }
}
