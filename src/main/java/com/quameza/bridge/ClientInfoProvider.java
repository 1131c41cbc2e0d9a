/*
 * Supplies the analytics library with the client id, APK client id, channel id and tags by
 * forwarding each getter to the registration helpers.
 */
package com.quameza.bridge;

import android.content.Context;

import com.renrenor.tools.booster.app.BoosterApplication;

import java.util.List;

import org.zenlatec.analytics.AnalyticsInfoProvider;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.utils.ApkRegisterUtils;

public class ClientInfoProvider extends AnalyticsInfoProvider {

    @Override
    public final String getClientId() {
        Context context = BoosterApplication.appContext;
        return RegistrationHelper.getClientId();
    }

    @Override
    public final String getApkClientId() {
        // The APK client id is read with the application context and a null second argument, while
        // the other getters call RegistrationHelper with no arguments.
        return ApkRegisterUtils.getClientId(BoosterApplication.appContext, null);
    }

    @Override
    public final String getChannelId() {
        Context context = BoosterApplication.appContext;
        return RegistrationHelper.getChannelId();
    }

    @Override
    public final List<String> getTags() {
        Context context = BoosterApplication.appContext;
        return RegistrationHelper.getTags();
    }
}
