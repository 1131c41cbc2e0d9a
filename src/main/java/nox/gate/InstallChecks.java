/*
 * Two static checks on install routes. The first asks whether the info points to a market URI on a
 * device that has both a Google account and the Play client. The second asks whether the device
 * has a China SIM while this app was not installed by Google Play.
 */
package nox.gate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miralor.info.AppInfo;

import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.SimcardUtils;

/**
 * 安装，下载检查
 *
 */

public final class InstallChecks {

    /**
     * 是否普通应用市场的包(默认市场为Google Play)
     */
    public static boolean isEligibleForGooglePlay(Context ct, AppInfo appInfo) {
        boolean isMarketUri = appInfo.isMarketUri();
        boolean hasGoogleAccount = GPUtil.hasGoogleAccount(ct);
        boolean hasGoogleClient = GPUtil.hasGoogleClient(ct);
        // All three must hold, and each of them is evaluated even if an earlier one is false.
        return isMarketUri && hasGoogleAccount && hasGoogleClient;
    }

    /**
     * 是否是中国sim卡并且不是从Google Play平台安装应用
     */
    public static boolean isChinaSimNotFromPlay(Context ct) {
        boolean isChinaSimCard = SimcardUtils.isChinaSimCard(ct);
        String gp = "com.android.vending";
        final PackageManager packageManager = ct.getPackageManager();
        final String packageName = ct.getPackageName();
        // Null when no installer is recorded; equals then returns false, so such installs count as
        // not from Play.
        final String packageInstaller = packageManager.getInstallerPackageName(packageName);
        return !gp.equals(packageInstaller) && isChinaSimCard;
    }
}
