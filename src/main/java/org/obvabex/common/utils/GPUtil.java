package org.obvabex.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Google Play facts of the device.
 */
public final class GPUtil {
    /**
     * True when a "com.google" account is on the device.
     */
    public static boolean hasGoogleAccount(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            return accounts != null && accounts.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the Play Store app (com.android.vending) is installed.
     */
    public static boolean hasGoogleClient(Context context) {
        return PackageInfoUtil.isInstalled(context, "com.android.vending");
    }

    /**
     * True when this app may install APKs from outside a market.
     */
    @SuppressWarnings("deprecation")
    public static boolean canInstallNonMarketApp(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return context.getPackageManager().canRequestPackageInstalls();
            }
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
