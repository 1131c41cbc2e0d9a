/*
 * Acts as a singleton broadcast receiver that keeps the stored update records of packages in step
 * with the cloud results. onReceive handles the update-finished broadcast on a background thread.
 * It turns each stored UpdateData into an UpdateInfo and rewrites that package's preference bundle
 * only when the record's signature has changed, then reports the records to InstallRecordStore and
 * logs a summary event. onDelayedInit starts the same kind of upkeep through UpdateReceiver$2,
 * which ends in dispatchUpdate and scheduleCleanup; mHandler keeps at most one ten-minute cleanup
 * pending. The callback and mContext fields are used without null checks, so they must be set
 * before these paths run.
 */
package com.miralor.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import bolts.CancellationTokenSource;
import bolts.Task;

import com.miralor.ImageLoader;
import com.miralor.LinkHandler.BrowserHandler;
import com.miralor.LinkHandler.MarketHandler;
import com.miralor.UpdateTask;
import com.miralor.info.AppInfo;
import com.miralor.info.AppInfoLoader;
import com.miralor.update.DownloadController;
import com.miralor.update.InstallRecordStore;
import com.miralor.update.UpdateInfo;
import com.miralor.update.UpdateTaskManager;
import com.miralor.update.UpdateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import nox.install2.Analytics;
import nox.install2.ApkFileHelper;
import nox.install2.EventBundles;
import nox.notification.NotificationHelper;
import nox.retry.Retrier;
import nox.retry.RetrySettings;
import nox.task.ContextJob;
import nox.task.JobContinuation;

import org.dorravio.library.CloudConstants;
import org.dorravio.library.CloudUpdateItem;
import org.dorravio.library.core.CloudManager;
import org.dorravio.library.data.UpdateDataStore;
import org.dorravio.library.data.model.UpdateData;
import org.homeplanet.prefs.SharedPref;
import org.obvabex.common.XalContext;
import org.obvabex.common.utils.PackageInfoUtil;
import org.xal.api.XalCallback;

public class UpdateReceiver extends BroadcastReceiver {
    /**
     * The constructor is private, so getInstance and the static helpers all use this one object;
     * clearExpiredFiles reads INSTANCE.callback directly.
     */
    static UpdateReceiver INSTANCE = new UpdateReceiver();

    /**
     * Supplies the DownloadController for the daily clean and the ImageLoader for the cleanup job.
     */
    public XalCallback callback;
    /**
     * onReceive uses this Context, not the one it is passed, for the signature check, the record
     * reset and the preference writes. UpdateReceiver$2 uses it as well.
     */
    public Context mContext;

    /**
     * Holds the token of the latest pending cleanup; a new scheduling cancels it and replaces it.
     */
    private CancellationTokenSource mHandler;
    private RetrySettings.Builder mRetryPolicy = new RetrySettings.Builder(new RetrySettings.Backoff());
    private Retrier mRetrier = new RetrySettings(mRetryPolicy, (byte) 0).builder.backoff.newRetrier();

    private UpdateReceiver() {
    }

    public static UpdateReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Start-up work of the persistent process, run by NoxSdk after init: the once-per-version
     * upgrade events, the daily file clean and the dispatch of this app's own record
     * (UpdateReceiver$2), on a background thread.
     */
    public final void onDelayedInit(Application application) {
        Task.forResult(null).continueWith(new UpdateReceiver$2(this, application), Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Schedules a cleanup for the given record if its package is installed.
     *
     * @param context Context
     */
    public static void dispatchUpdate(Context context, UpdateInfo record) {
        PackageInfo info;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch then drops the record without scheduling anything.
            info = context.getPackageManager().getPackageInfo(record.packageName, 0);
            AppInfo appInfo = new AppInfo(record, info);
            UpdateReceiver.getInstance().scheduleCleanup(context, appInfo);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // onReceive returns at once. Only ACTION_UPDATE_FINISHED does any work; any other action
        // simply returns null in the background task.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                String action = intent.getAction();
                if (TextUtils.equals(CloudConstants.ACTION_UPDATE_FINISHED, action)) {
                    // Missing extras default to auto, result code 0 and duration 0; these values
                    // only feed the summary event.
                    boolean manual = intent.getBooleanExtra("extra_m", false);
                    String type = manual ? "manual" : "auto";
                    int rc = intent.getIntExtra("extra_e", 0);
                    long take = intent.getLongExtra("extra_d", 0L);

                    List<CloudUpdateItem> infos = new ArrayList<>();
                    // A null list from the store is treated as empty, which sends reportUpdates
                    // into its no-records branch.
                    List<UpdateData> cls = UpdateDataStore.loadUpdates();
                    if (cls != null) {
                        for (UpdateData cl : cls) {
                            infos.add(new CloudUpdateItem(cl));
                        }
                    }
                    List<UpdateInfo> records = new ArrayList<>();
                    for (CloudUpdateItem info : infos) {
                        UpdateInfo record = new UpdateInfo(info);
                        records.add(record);

                        String packageName = record.packageName;
                        String spName = UpdateUtil.prefsName(packageName);
                        String oldSign = UpdateUtil.getSignature(mContext, packageName);
                        // oldSign is null when no bundle was ever stored, and equals(null) is
                        // false, so a package seen for the first time is always written. An
                        // unchanged signature leaves the stored bundle, its ts and any saved
                        // download id untouched.
                        if (!UpdateUtil.computeSignature(record).equals(oldSign)) { // new sign
                            InstallRecordStore.getInstance(mContext);
                            InstallRecordStore.resetRecord(mContext, packageName);

                            // The old file is cleared before the new bundle is written, so keys
                            // from the previous record, such as a saved download id, do not carry
                            // over.
                            SharedPref.clear(mContext, spName);

                            Context app = mContext;
                            String name = UpdateUtil.prefsName(record.packageName);
                            String sig = UpdateUtil.computeSignature(record);

                            // These keys are the ones UpdateUtil.loadInfo, getSignature,
                            // getVersionCode and getFlags read back, so renaming a key on one side
                            // breaks the other. ts records the write time, not the record's own
                            // timestamp.
                            Bundle values = new Bundle();
                            values.putString("pkg", record.packageName);
                            values.putString("vn", record.versionName);
                            values.putString("action", record.action);
                            values.putString("button", record.button);
                            values.putString("md5", record.md5);
                            values.putString("url", record.url);
                            values.putString("m", record.message);
                            values.putString("img", record.image);
                            values.putString("ntf", record.notifyFlag);
                            values.putString("style", record.style);
                            values.putString("text", record.text);
                            values.putString("title", record.title);
                            values.putString("nti", record.notifyTitle);
                            values.putString("ntx", record.notifyText);
                            values.putString("lbl", record.label);
                            values.putString("icn", record.icon);
                            values.putString("sig", sig);
                            values.putInt("vc", record.versionCode);
                            values.putInt("size", record.size);
                            values.putInt("flags", record.flags);
                            values.putLong("ts", System.currentTimeMillis());
                            SharedPref.putBundle(app, name, values);
                        }
                    }
                    // apks counts every record, including this app's own.
                    int apks = reportUpdates(context, records, type);
                    boolean canUpdated = containsSelfPackage(context, records);

                    Bundle bundle = new Bundle();
                    bundle.putString("action_s", "end");
                    bundle.putString("type_s", type);
                    bundle.putString("result_code_s", String.valueOf(rc));
                    bundle.putLong("take_l", take);
                    bundle.putInt("apk_count_l", apks);
                    bundle.putInt("file_count_l", 0);
                    bundle.putInt("can_updated_l", canUpdated ? 1 : 0);
                    Analytics.logEvent(67297653, bundle, true);
                }
                return null;
            }
        });
    }

    /**
     * Scans the list in order and returns true on the first record for the receiving app's
     * package; an empty list gives false.
     */
    protected static boolean containsSelfPackage(Context context, List<UpdateInfo> records) {
        for (UpdateInfo r : records) {
            if (r.packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the size of the list, or 0 when it is empty. Each record for this app is reported
     * through reportSelf. If any other package is present, the whole list, this app's record
     * included, is saved and reported. With no records at all, this app's stored info is cleared
     * and reportSelf is still called for it.
     */
    protected static int reportUpdates(Context context, List<UpdateInfo> updateInfos, String type) {
        InstallRecordStore store = InstallRecordStore.getInstance(context);
        int apks = 0;
        if (!updateInfos.isEmpty()) {
            apks = updateInfos.size();
            boolean hasOthers = false;
            for (UpdateInfo updateInfo : updateInfos) {
                if (updateInfo.packageName.equals(context.getPackageName())) {
                    store.reportSelf(updateInfo.packageName, type);
                } else {
                    hasOthers = true;
                }
            }
            if (hasOthers) {
                store.saveRecords(updateInfos);
                store.reportRecords(updateInfos, type);
            }
        } else {
            UpdateUtil.clearInfo(context, context.getPackageName());
            store.reportSelf(context.getPackageName(), type);
        }
        return apks;
    }

    /**
     * Cancels any pending cleanup and schedules a new one in ten minutes,
     * unless the record is invalid or still has an update.
     */
    private void scheduleDelayedCleanup(Context context, final AppInfo appInfo) {
        // Both early returns come before the cancel, so a record with flags -1 or a pending update
        // leaves any earlier scheduled cleanup in place.
        if (appInfo.flags == -1) {
            return;
        }
        if (appInfo.hasUpdate()) {
            return;
        }

        // Cancelling first means repeated calls within ten minutes push the cleanup back instead
        // of stacking several jobs.
        if (mHandler != null) {
            mHandler.cancel();
        }
        mHandler = new CancellationTokenSource();

        ContextJob job = new ContextJob(context) {
            @Override
            public final void execute(Context context) {
                // Deletes this record's APK if ApkFileHelper returns a file, cancels every
                // notification through NotificationHelper, and calls clear on the callback's
                // ImageLoader when one is provided.
                File f = ApkFileHelper.getApkFile(context, appInfo);
                if (f != null) {
                    f.delete();
                }
                NotificationHelper.cancelAll(context);
                ImageLoader imageLoader = callback.getImageLoader();
                if (imageLoader != null) {
                    imageLoader.clear(context);
                }
            }
        };
        // The delay is 600000 ms. Passing this mHandler's token lets a later call's cancel stop
        // the job before it runs.
        Task.delay(TimeUnit.MINUTES.toMillis(10L))
                .continueWith(new JobContinuation(job), Task.BACKGROUND_EXECUTOR, mHandler.getToken());
    }

    /**
     * Schedules a delayed cleanup for the given record.
     *
     * @param context context
     * @param record  app info
     */
    public final void scheduleCleanup(Context context, AppInfo record) {
        scheduleDelayedCleanup(context, record);
    }

    /**
     * Runs the task for the package's record if that record has an update.
     *
     * @param context Context
     */
    public static boolean applyIfValid(Context context, String packageName, UpdateTask task) {
        // A null pair means no stored record. A pair whose AppInfo is null is also treated as
        // having no update.
        Pair<AppInfo, UpdateInfo> pair = AppInfoLoader.loadAppInfo(context, packageName);
        if (pair == null) {
            return false;
        }
        AppInfo appInfo = pair.first;
        boolean hasUpdate = appInfo != null && appInfo.hasUpdate();
        if (hasUpdate) {
            task.runCheck(appInfo);
            return true;
        }
        return false;
    }

    /**
     * Returns the package's record, or null if none is stored or its task is not valid.
     *
     * @param context
     * @return
     */
    public static AppInfo queryValidRecord(Context context, String packageName) {
        Pair<AppInfo, UpdateInfo> pair = AppInfoLoader.loadAppInfo(context, packageName);
        if (pair == null) {
            return null;
        }

        // Validity is decided by UpdateTaskManager on a key built from the stored UpdateInfo,
        // while the AppInfo is what gets returned.
        UpdateTaskManager.Key key = UpdateTaskManager.keyOf(pair.second);
        boolean isTaskValid = UpdateTaskManager.getInstance(context).isValid(key);
        if (!isTaskValid) {
            return null;
        }
        return pair.first;
    }

    /**
     * Hands a plain record to the market handler, falling back to the browser handler.
     *
     * @param context Context
     * @param appInfo AppInfo
     * @return true if one of the handlers succeeded.
     */
    public static boolean installSilently(Context context, AppInfo appInfo) {
        // A record that is not plain returns false without trying either handler.
        if (!appInfo.isPlain()) {
            return false;
        }

        boolean install;
        install = new MarketHandler().handle(context, appInfo, appInfo.extraInfo);
        if (!install) {
            install = new BrowserHandler().handle(context, appInfo, appInfo.extraInfo);
        }
        return install;
    }

    public static Context getAppContext() {
        return XalContext.getContext();
    }

    /**
     * Reports an upgrade of this app to the stored update version, if it happened within the last hour,
     * and drops the stored update info.
     */
    static void reportUserUpgrade(Context context, int versionCode) {
        String packageName = context.getPackageName();
        // getFlags gives -1 when nothing is stored, so nothing happens then. savedVersionCode
        // defaults to Integer.MIN_VALUE, which the > 0 test also rejects.
        if (UpdateUtil.getFlags(context, packageName) != -1) {
            int savedVersionCode = UpdateUtil.getVersionCode(context, packageName);
            if (savedVersionCode > 0 && versionCode >= savedVersionCode) {
                String channelId = XalContext.getDefaultChannelId();
                String installerPackageName = context.getPackageManager().getInstallerPackageName(packageName);
                long packageUpdateTime = PackageInfoUtil.getPackageUpdateTime(context, packageName);
                // Example: an update 90 minutes ago gives 5400000 ms, which is over the 3600000 ms
                // hour, so the info is cleared and no event is logged. At 30 minutes the event is
                // logged and the info is cleared after it.
                if (System.currentTimeMillis() - packageUpdateTime > 3600000L) {
                    UpdateUtil.clearInfo(context, packageName);
                    return;
                }
                Analytics.logEvent(67285109,
                        EventBundles.installEventBundle("user_upgrade", channelId, installerPackageName,
                        XalContext.getLastLastUpdateInstallVersionCode(), versionCode, packageName), false);
                UpdateUtil.clearInfo(context, packageName);
                CloudManager.markUpgraded(context, packageName);
            }
        }
    }

    /**
     * Clears unused download files at most once a day.
     */
    static void clearExpiredFiles(Context context) {
        // The default is 0 when no clean has run yet, so the first call passes the one-day test.
        long lastTime = context.getSharedPreferences("nox_pref", 0).getLong("pref_file_expired_time", 0L);
        if (System.currentTimeMillis() - lastTime > TimeUnit.DAYS.toMillis(1L)) {
            DownloadController controller = INSTANCE.callback.getDownloadController();
            // The time is stored only after a clean, so while no controller is available the check
            // passes again on every call.
            if (controller != null) {
                controller.clearUnUsedFiles(context);
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor editor = context.getSharedPreferences("nox_pref", 0).edit();
                editor.putLong("pref_file_expired_time", currentTimeMillis);
                editor.apply();
            }
        }
    }
}
