package nox.prompt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.miralor.info.AppInfo;

import org.obvabex.common.utils.GPUtil;

/**
 * Asks the user to allow installs from this app when the device does not allow them yet.
 */
public final class InstallPrompt {
    public static boolean shouldPrompt(Context context) {
        return !GPUtil.canInstallNonMarketApp(context);
    }

    /**
     * Opens the system page where installs from this app are allowed.
     */
    public static void show(Context context, AppInfo appInfo) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
