/*
 * Supplies the splash SDK with registration data. Tags, channel id and token come from
 * RegistrationHelper, and the signature hash comes from SignatureUtils. Each call reads the value
 * fresh, so the splash SDK sees whatever registration has stored by then.
 */
package com.renrenor.tools.booster.app;

import android.content.Context;

import java.util.List;

import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.utils.SignatureUtils;

final class BoosterApplication$2 implements org.galvalor.splash.sdk.config.SplashParams {
    final BoosterApplication owner;

    BoosterApplication$2(BoosterApplication application) {
        owner = application;
    }

    @Override
    public final List<String> getTags() {
        Context context = BoosterApplication.appContext;
        return RegistrationHelper.getTags();
    }

    @Override
    public final String getChannelId() {
        Context context = BoosterApplication.appContext;
        return RegistrationHelper.getChannelId();
    }

    @Override
    public final String getToken() {
        Context context = BoosterApplication.appContext;
        return RegistrationHelper.getToken();
    }

    @Override
    public final byte[] getSignatureHash() {
        return SignatureUtils.getSignatureHash();
    }

    @Override
    public final String getSubChannelId() {
        owner.getApplicationContext();
        return RegistrationHelper.getChannelId();
    }
}
