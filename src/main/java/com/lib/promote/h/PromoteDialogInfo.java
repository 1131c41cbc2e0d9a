package com.lib.promote.h;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lib.promote.c.PromotePropertyReader;

/**
 * The "go to store" dialog of a promotion: its texts and icon come from the subclass; its button
 * opens the promoted app ("package_name" of promote_sale_app_info.prop) on Google Play with this
 * device's id and the ever id as referrer.
 */
public abstract class PromoteDialogInfo {
    protected String appName;

    public abstract String getDescription();

    public abstract String getSubtitle();

    public abstract int getIconRes();

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Promotions are allowed when the main switch is 1 and the SIM's operator is among the listed
     * ones ("*" allows all; a comma-separated list of MCC+MNC codes otherwise).
     */
    public static boolean isShowAllowed(Context context, int mainSwitch, String operators) {
        if (mainSwitch != 1) {
            return false;
        }
        if (TextUtils.isEmpty(operators) || "*".equals(operators.trim())) {
            return true;
        }
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm == null ? null : tm.getSimOperator();
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        for (String item : operators.split(",")) {
            if (operator.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public AlertDialog launch(final Activity activity, final String deviceId, final String everId) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(getIconRes())
                .setTitle(appName)
                .setMessage(getDescription())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        openStore(activity, deviceId, everId);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    void openStore(Context context, String deviceId, String everId) {
        String pkg = new PromotePropertyReader(context, "promote_sale_app_info.prop").getString("package_name", "");
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        String referrer = Uri.encode("utm_source=" + context.getPackageName() + "&device=" + deviceId + "&ever=" + everId);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pkg + "&referrer=" + referrer));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
