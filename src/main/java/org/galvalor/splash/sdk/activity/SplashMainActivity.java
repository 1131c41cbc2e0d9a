package org.galvalor.splash.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.galvalor.splash.sdk.config.SplashConfig;
import org.galvalor.splash.sdk.config.SplashSdk;

/**
 * The splash-ad screen. Ads are not served here, so it goes straight on to the home screen the
 * application configured (SplashConfig.homeProvider) and closes.
 */
public class SplashMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getApplicationInfo().loadLabel(getPackageManager()));
        SplashConfig config = SplashSdk.config;
        if (config != null && config.homeProvider != null && config.homeProvider.getHomeClass() != null) {
            startActivity(new Intent(this, config.homeProvider.getHomeClass()));
        }
        finish();
    }
}
