package org.galvalor.splash.sdk.config;

import java.util.List;

/** Client facts the splash-ad requests carry (supplied by the application). */
public interface SplashParams {
    List<String> getTags();

    String getChannelId();

    String getToken();

    byte[] getSignatureHash();

    String getSubChannelId();
}
