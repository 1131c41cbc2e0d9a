package com.tools.athene;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.galvalor.stark.core.tracking.TrackingDispatcher;

import java.util.Collections;

/**
 * Carries out a click on an "ath" ad: the offer's tracking url is sent, then (unless the click
 * type 4 deep link opened the app) the promoted app's store page opens.
 */
public final class ClickHandler {
    public static void prepareClick(Context context, AdClickInfo info) {
        if (!TextUtils.isEmpty(info.trackingUrl)) {
            TrackingDispatcher.dispatch(Collections.singletonList(info.trackingUrl), context,
                    TrackingDispatcher.clickType());
        }
        if (info.clickType != null && info.clickType == 4) {
            return;
        }
        openStore(context, info);
    }

    /**
     * Opens the promoted app when it is installed (and then its store page is not needed).
     */
    public static boolean tryDeepLink(Context context, AdClickInfo info) {
        if (TextUtils.isEmpty(info.packageName)) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (launch == null) {
            openStore(context, info);
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void openStore(Context context, AdClickInfo info) {
        if (TextUtils.isEmpty(info.packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
