/*
 * Finds, records and inspects downloaded APK files for an app. The APK location comes from
 * InstallRecordStore, keyed by package name. startDownload saves that record again unless the
 * UpdateReceiver's download controller reports a download in progress for the id stored in the
 * package's prefs. The two archive readers parse an APK path with PackageManager to get its
 * signature hash or its version code.
 */
package nox.install2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;
import com.miralor.update.DownloadController;
import com.miralor.update.InstallRecordStore;
import com.miralor.update.UpdateUtil;

import java.io.File;

import org.homeplanet.prefs.SharedPref;
import org.obvabex.common.utils.PackageInfoUtil;

public final class ApkFileHelper {

  public static File getApkFile(Context context, AppInfo appInfo) {
    return queryApkFile(context, appInfo.packageName);
  }

  private static File queryApkFile(Context context, String pkgName) {
    return InstallRecordStore.getInstance(context).getApkFile(pkgName);
  }

  public static boolean startDownload(Context context, AppInfo appInfo) {
    UpdateReceiver pssReceiver = UpdateReceiver.getInstance();
    DownloadController downloadController = pssReceiver.callback.getDownloadController();
    if (downloadController != null) {
      // The download id is kept per package in prefs named by UpdateUtil.prefsName. The default -1
      // means no id is recorded, so the in-progress check is skipped.
      long downloadId = SharedPref.getLong(context,
          UpdateUtil.prefsName(appInfo.packageName), "id", -1L);
      if (downloadId >= 0) {
        if (downloadController.isDownloading(
            downloadController.queryDownloadStatus(context, downloadId))) {
          // While a download is running nothing is saved and the caller gets false.
          return false;
        }
      }
    }

    return InstallRecordStore.getInstance(context).save(appInfo.packageName,
        getApkFile(context, appInfo));
  }

  public static String getSignatureHash(Context context, String apkPath) {
    PackageInfo packageInfo = null;
    // Parse failures are swallowed, so an unreadable path yields a null hash instead of an
    // exception.
    try {
      packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
    } catch (Exception e) {
    }
    String sigHash = null;
    if (packageInfo != null) {
      sigHash = PackageInfoUtil.getSigHash(packageInfo.signatures);
    }
    return sigHash;
  }

  public static int getVersionCode(Context context, String apkPath) {
    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    // -1 tells callers that the archive could not be parsed.
    if (packageInfo == null) {
      return -1;
    }
    return packageInfo.versionCode;
  }
}
