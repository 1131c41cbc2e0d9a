/*
 * Download-dialog callback handed to NoxSdk.init. The minimum popup interval comes from a prop
 * file, and a dialog may show only after the intro has been seen and only in the process named
 * exactly as the package.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;

import com.quameza.bridge.XalDownloadConfigProp;
import com.renrenor.tools.booster.ui.splash.IntroActivity;

import java.util.concurrent.TimeUnit;

import org.obvabex.common.utils.Libs;

final class BoosterApplication$17 extends org.xal.api.XalCallback {
    final BoosterApplication owner;

    BoosterApplication$17(BoosterApplication application) {
        super();
        owner = application;
    }

    @Override
    public final long getPopupInterval() {
        return XalDownloadConfigProp.getInstance(BoosterApplication.appContext)
                .getLong(
                        "xal.download.dialog.popup.min.interval.in.s",
                        TimeUnit.HOURS.toSeconds(4L)) * 1000L;
    }

    @Override
    public final boolean canShowDialog(Context context) {
        return IntroActivity.isIntroShown(context)
                && Libs.getCurrentProcessName().equals(context.getPackageName());
    }

}
