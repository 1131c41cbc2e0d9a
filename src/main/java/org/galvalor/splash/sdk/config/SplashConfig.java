package org.galvalor.splash.sdk.config;

import android.content.Context;

import org.galvalor.splash.sdk.listener.SplashListener;
import org.galvalor.splash.sdk.prefs.SplashPrefs;

/**
 * Look and wiring of the splash-ad screen. Whether it shows is the switch the remote config last set
 * (SplashPrefs).
 */
public final class SplashConfig {

    public final int style;
    public final int logoRes;
    public final int welcomeNameRes;
    public final int adNameRes;
    public final SplashParams paramsProvider;
    public final HomeClassProvider homeProvider;
    public final SplashListener listener;

    private Context context;

    public SplashConfig(Builder builder) {
        style = builder.style;
        logoRes = builder.logoRes;
        welcomeNameRes = builder.welcomeNameRes;
        adNameRes = builder.adNameRes;
        paramsProvider = builder.paramsProvider;
        homeProvider = builder.homeProvider;
        listener = builder.listener;
    }

    public static final class Builder {
        public int style;
        public int logoRes;
        public int welcomeNameRes;
        public int adNameRes;
        public SplashParams paramsProvider;
        public HomeClassProvider homeProvider;
        public SplashListener listener;
    }

    /** The configuration the application set (an empty one before that). */
    public static SplashConfig getInstance(Context context) {
        SplashConfig config = SplashSdk.config;
        if (config == null) {
            config = new SplashConfig(new Builder());
        }
        config.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return config;
    }

    public boolean isEnabled() {
        return context != null && SplashPrefs.getInstance(context).isEnabled();
    }
}
