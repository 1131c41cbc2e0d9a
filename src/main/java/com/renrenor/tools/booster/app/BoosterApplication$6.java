/*
 * Configures the FantasyCore guide with the channel from RegistrationHelper, an icon info with an
 * empty name, FantasyRouter as the only router, fixed activity names, guide mode 3 and the monitor
 * process. onCreate reads the process name and the guide mode from it to choose the guide process
 * and to decide on the notice.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;
import android.os.Bundle;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.guide.activity.FantasyRouter;

import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;

final class BoosterApplication$6 extends FantasyCore.Config {
    final BoosterApplication owner;

    BoosterApplication$6(BoosterApplication application) {
        super();
        owner = application;
    }

    @Override
    public final String getChannel() {
        Context context = BoosterApplication.appContext;
        return RegistrationHelper.getChannelId();
    }

    @Override
    public final FantasyCore.IconInfo createIconInfo() {
        return new FantasyCore.IconInfo("");
    }

    @Override
    public final String[] getRouterClasses() {
        return new String[]{
                FantasyRouter.class.getName(),
        };
    }

    @Override
    public final boolean isUpgraded() {
        long lastUpgradeVersionCode =
                XalContext.getLastLastUpdateInstallVersionCode();
        boolean isFirstInstallVersion =
                (lastUpgradeVersionCode == 0 ||
                        184L == lastUpgradeVersionCode);
        return !isFirstInstallVersion;
    }

    @Override
    public final void logEvent(int reason, Bundle bundle) {
        org.zenlatec.analytics.biz.log.impl.AlexLogger.get("fantasy").delegate().logEvent(reason, bundle);
    }

    @Override
    public final String getIntroActivity() {
        return "com.renrenor.tools.booster.ui.splash.IntroActivity";
    }

    @Override
    public final String getSettingsActivity() {
        return "com.renrenor.tools.booster.ui.SettingActivity";
    }

    @Override
    public final int getGuideMode() {
        return 3;
    }

    @Override
    public final String getProcessName() {
        return "com.renrenor.tools.booster.monitor";
    }
}
