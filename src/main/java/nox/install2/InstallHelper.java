/*
 * Starts installing an app's downloaded APK, or shows an install prompt instead when the caller
 * asks for one and InstallPrompt allows it.
 */
package nox.install2;

import android.content.Context;

import com.miralor.info.AppInfo;

import java.io.File;

import nox.prompt.InstallPrompt;
import nox.toast.ToastHelper;

import org.obvabex.common.utils.PackageInfoUtil;

public final class InstallHelper {

  public static boolean installOrPrompt(Context context, AppInfo appInfo, boolean needPrompt) {
    File file = ApkFileHelper.getApkFile(context, appInfo);
    // Returns false with no UI when no APK is recorded or the file is gone. It returns true only
    // when the installer was launched.
    if (file != null && file.exists()) {
      if (needPrompt && InstallPrompt.shouldPrompt(context)) {
        InstallPrompt.show(context, appInfo);
        return false;
      } else {
        PackageInfoUtil.installAPK(context, file);
        ToastHelper.show(context.getApplicationContext(), appInfo);
        return true;
      }
    }
    return false;
  }
}
