package nox.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miralor.info.AppInfo;

/**
 * Label and icon of an app for update notices.
 */
public final class AppResources {
    /**
     * The installed app's label; else the record's title (md5 holds it); else the package name.
     */
    public static CharSequence loadLabel(Context context, String packageName, AppInfo appInfo) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm);
        } catch (Exception ignored) {
        }
        if (appInfo != null && !TextUtils.isEmpty(appInfo.md5)) {
            return appInfo.md5;
        }
        return packageName;
    }

    /**
     * The installed app's icon, or null.
     */
    public static Drawable loadIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }
}
