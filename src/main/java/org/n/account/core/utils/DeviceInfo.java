package org.n.account.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.util.Locale;
import java.util.UUID;

import okhttp3.FormBody;

import org.obvabex.common.utils.PackageInfoUtil;

/**
 * Device facts the account forms carry, and small view helpers of the account screens.
 */
public final class DeviceInfo {

    /**
     * A fresh client nonce for one login request.
     */
    public static String createCr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void appendParams(Context context, FormBody.Builder form) {
        addDeviceParams(context, form);
    }

    public static FormBody.Builder addDeviceParams(Context context, FormBody.Builder form) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        form.add("android_id", androidId == null ? "" : androidId)
                .add("pkg", context.getPackageName())
                .add("version_code", String.valueOf(PackageInfoUtil.getSelfVersionCode(context)))
                .add("locale", Locale.getDefault().toString())
                .add("os", "android " + Build.VERSION.SDK_INT)
                .add("model", Build.MODEL == null ? "" : Build.MODEL);
        return form;
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Types with a sign-in service: 2 Google, 3 Facebook, 5 e-mail screen, 6 phone screen,
     * 7 e-mail code, 8 phone code.
     */
    public static boolean isLoginTypeEnabled(int type) {
        switch (type) {
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
