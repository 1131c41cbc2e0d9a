/*
 * Decides off the main thread whether an AppInfo should be queued for install, and calls back on
 * the UI thread when it should. runCheck runs checkNeedsInstall through Bolts callInBackground,
 * then passes the Boolean result to a UI-thread continuation that calls onCheckPassed only on
 * true. checkNeedsInstall first asks UpdateRetryManager, using the cached UpdateInfo, whether a
 * retry is allowed. It then applies version and signature rules against the installed package and
 * any downloaded APK. Finally it either stores an InstallRecordStore entry or marks the cached
 * params failed.
 */
package com.miralor;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.util.concurrent.Callable;

import com.miralor.info.AppInfo;
import com.miralor.update.InstallRecordStore;
import com.miralor.update.UpdateInfo;
import com.miralor.update.UpdateRetryManager;
import com.miralor.update.UpdateUtil;
import nox.gate.InstallChecks;
import nox.install2.ApkFileHelper;

import org.obvabex.common.utils.PackageInfoUtil;

/**
 * 一个更新任务
 */
public abstract class UpdateTask {

    public final Context context;
    protected long createdTime = System.currentTimeMillis();
    /**
     * Written into the install record and visible to subclasses; NoxSdk.check passes it to the
     * button actions.
     */
    protected String source;

    public UpdateTask(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public final void runCheck(final AppInfo app) {
        final Callable<Boolean> checkCallable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return checkNeedsInstall(app);
            }
        };

        Task.callInBackground(checkCallable)
                .continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        // Only a true result reaches onCheckPassed; false ends the chain with no
                        // callback.
                        if (task.getResult()) {
                            onCheckPassed(app);
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    protected boolean checkNeedsInstall(AppInfo app) {
        // A flags value of -1 returns false before any cache, store or retry lookup.
        if (app.flags == -1) {
            return false;
        }

        UpdateInfo cachedAppInfo = UpdateUtil.loadInfo(context, app.packageName);
        boolean shouldFireRetry = true;

        // When the cached record has negative flags the retry gate is skipped and shouldFireRetry
        // stays true; otherwise the retry manager can refuse.
        if (cachedAppInfo.flags >= 0) {
            final UpdateRetryManager.InstallParams cachedParams = UpdateRetryManager.toParams(cachedAppInfo);
            shouldFireRetry &= UpdateRetryManager.getInstance(context).canRetry(cachedParams);
        }

        // A retry refusal or no update returns false at the end, leaving both the install store
        // and the retry state unchanged.
        if (shouldFireRetry && app.hasUpdate()) {
            boolean installNeeded = true;

            // A labeled block lets a rule leave early with break; only the first rule uses it.
            checks:
            {
                // A market-URI record with no fallback URL is refused when the Google Play
                // eligibility check fails.
                if (TextUtils.isEmpty(app.fallbackUrl) && app.isMarketUri() && !InstallChecks.isEligibleForGooglePlay(context, app)) {
                    installNeeded = false;
                    break checks;
                }

                // 规则1, 未安装时, 本地安装包版本不能高于服务器版本
                if (!PackageInfoUtil.isInstalled(context, app.packageName)) {
                    // Not installed: a downloaded APK newer than the server version blocks the
                    // install. For example, server 40 and file 42 give false. With no downloaded
                    // file, the install is needed.
                    File serverApkFile = ApkFileHelper.getApkFile(context, app);
                    if (serverApkFile != null && serverApkFile.exists()) {
                        int serverVersion = app.versionCode;
                        int apkFileVersion = ApkFileHelper.getVersionCode(context, serverApkFile.getAbsolutePath());
                        if (serverVersion < apkFileVersion) {
                            installNeeded = false;
                        }
                    }
                }
                // 规则2, 已安装, 服务器版本不能低于当前版本
                else {
                    int currentVersion = PackageInfoUtil.getVersionCode(context, app.packageName);
                    int serverVersion = app.versionCode;

                    // 服务器版本不低于当前版本
                    if (serverVersion >= currentVersion) {
                        File serverApkFile = ApkFileHelper.getApkFile(context, app);
                        if (serverApkFile != null && serverApkFile.exists()) {
                            String currentSignature = PackageInfoUtil.getPackageSignature(context, app.packageName);
                            String serverApkSignature = ApkFileHelper.getSignatureHash(context, serverApkFile.getAbsolutePath());
                            // 签名一致
                            if (currentSignature != null && serverApkSignature != null && currentSignature.equals(serverApkSignature)) {
                                int apkFileVersion = ApkFileHelper.getVersionCode(context, serverApkFile.getAbsolutePath());
                                // For example, installed 30, server 35 and file 36 give false; a
                                // file at 35 keeps it true.
                                if (serverVersion < apkFileVersion) {
                                    installNeeded = false;
                                }
                            }
                        }
                    } else {
                        // A server version below the installed one always refuses.
                        installNeeded = false;
                    }
                }
            }

            // 达到安装条件, 保存到安装等待队列
            if (installNeeded) {
                InstallRecordStore installRecordStore = InstallRecordStore.getInstance(context);
                // 先把同包名的记录删掉
                installRecordStore.remove(app.packageName);
                installRecordStore.add(app.packageName, app.versionCode, app.flags, source);
            } else {
                // Records a failure for the cached params, unless the freshly loaded cached flags
                // are -1.
                UpdateInfo cachedApp = UpdateUtil.loadInfo(context, app.packageName);
                if (cachedApp.flags != -1) {
                    final UpdateRetryManager.InstallParams cachedParams = UpdateRetryManager.toParams(cachedApp);
                    UpdateRetryManager.getInstance(context).markFailed(cachedParams);
                }
            }

            return installNeeded;
        }

        return false;
    }

    /**
     * 检查通过后在主线程回调
     */
    public abstract void onCheckPassed(AppInfo app);
}
