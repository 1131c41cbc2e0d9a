/*
 * A launch entry that routes and then finishes at once. Users who have entered home while the
 * splash config is enabled go to SplashMainActivity; everyone else goes to HomeActivity. Static
 * helpers write and read the "intro shown" and "home entered" flags in FantasyPref and
 * SharedPrefs. After Start, finishing waits on two conditions that can arrive in either order: a
 * 200 ms handler message sets delayElapsed, and the "action_close_splash" broadcast sets
 * splashClosed. Whichever arrives second calls finish.
 */
package com.renrenor.tools.booster.ui.splash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quameza.bridge.RemoteConfigProvider;
import com.zalrelin.core.FantasyCore;
import com.zalrelin.guide.helper.GuideHelper;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.AboutActivity;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.ui.lib.guide.GuideUtils;
import com.ui.lib.prefs.SharedPrefs;

import org.obvabex.common.utils.FantasyPref;
import org.galvalor.splash.sdk.activity.SplashMainActivity;

public class IntroActivity extends ProcessBaseActivity implements SplashView.Callback {
    private SplashView splashView;
    private Intent pendingIntent = null;
    private boolean startClicked;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the 200 ms timer queued in onStartClick. It finishes only if the close
            // broadcast has already arrived.
            if (msg.what == 1) {
                delayElapsed = true;
                if (delayElapsed && splashClosed) {
                    finish();
                }
            }
        }
    };
    private boolean delayElapsed;
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if ("action_close_splash".equals(action)) {
                // The flag keeps the receiver from being unregistered twice, here and in
                // onDestroy. Exceptions from unregistering are swallowed.
                if (receiverRegistered) {
                    receiverRegistered = false;
                    try {
                        unregisterReceiver(closeReceiver);
                    } catch (Exception e) {
                    }
                }
                splashClosed = true;
                if (delayElapsed && splashClosed) {
                    finish();
                }
            }
        }
    };
    private boolean splashClosed;
    private boolean receiverRegistered = false;

    public static void launch(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void markIntroShown(Context context) {
        if (context == null) {
            return;
        }
        // The same flag is written in three places, so isIntroShown returns true through any of
        // them.
        FantasyPref.setBoolean(context, "KEY_SP_HAS_RUN_INTRO_SECURITY_ELITE", true);
        SharedPrefs.putBoolean(context, "SP_HAS_RUN_DO_INTRO", true);
        SharedPrefs.putBoolean(context, "KEY_SP_HAS_RUN_INTRO_SECURITY_ELITE", true);
    }


    public static boolean isIntroShown(Context context) {
        // Returns true if any of the three flags is set. With a null context both SharedPrefs
        // checks are skipped, and the FantasyPref read still runs with that context.
        return
                (context != null && SharedPrefs.getBoolean(context, "SP_HAS_RUN_DO_INTRO")) ||
                        (context != null && SharedPrefs.getBoolean(context, "KEY_SP_HAS_RUN_INTRO_SECURITY_ELITE")) ||
                        FantasyPref.getBoolean(context, "KEY_SP_HAS_RUN_INTRO_SECURITY_ELITE", false);
    }

    public static void markHomeEntered(Context context) {
        if (context == null) {
            return;
        }
        // onCreate checks this key to decide between the splash-ad route and going straight home.
        SharedPrefs.putBoolean(context, "KEY_SP_HAS_ENTER_ELITE_SECURITY_HOME", true);
    }

    /**
     * Opens the intro pager (SplashActivity); its Start marks the intro shown.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    /**
     * Home has been entered: from now on the launch may take the splash-ad route.
     */
    public static void initData(Context context) {
        markHomeEntered(context);
    }

    /**
     * Loads the splash configuration that the next launch's routing reads.
     */
    public static void preloadResources(Context context) {
        org.galvalor.splash.sdk.config.SplashConfig.getInstance(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions must hold. Until home has been entered once, launches go to HomeActivity
        // even when the splash config is enabled.
        if (SharedPrefs.getBoolean(getApplicationContext(), "KEY_SP_HAS_ENTER_ELITE_SECURITY_HOME") &&
            org.galvalor.splash.sdk.config.SplashConfig.getInstance(getApplicationContext()).isEnabled()) {
            startActivity(new Intent(getApplicationContext(), SplashMainActivity.class));
        } else {
            HomeActivity.start(getApplicationContext());
        }
        // Runs on both routes, so this activity never stays on the back stack.
        finish();
    }

    private GuideHelper guideHelper;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartClick(View view) {
        // Ignores repeated taps after the first Start.
        if (startClicked) {
            return;
        }

        getApplicationContext();
        LauncherEventLogger.logAction("Start", "StartPage");
        StatsReporter.report(getApplicationContext(), 10589, 1);

        startClicked = true;
        // The intro is recorded as shown before any animation, so the flag is saved even if the
        // screen closes early.
        markIntroShown(getApplicationContext());

        if (splashView != null) {
            splashView.playCloseAnimation();
            if (!receiverRegistered) {
                // The flag is set before registering, so onDestroy always attempts cleanup; any
                // failure there is caught.
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                try {
                    filter.addAction("action_close_splash");
                    registerReceiver(closeReceiver, filter);
                } catch (Exception e) {
                    // no-op
                }
            }
            overridePendingTransition(R.anim.window_fade_in, R.anim.window_fade_out);

            HomeActivity.startWithIntro(this);
            finish();

            if (handler != null) {
                handler.removeMessages(1);
                // Removing message 1 first keeps only one 200 ms timer pending.
                handler.sendEmptyMessageDelayed(1, 200);
            }

        }
        // Runs on the first Start tap whether or not splashView is present.
        org.odin.OdinSdk.init(getApplication(), RemoteConfigProvider.class);
    }

    @Override
    public void onLinkClick(View view) {
        AboutActivity.start(getApplicationContext());

        getApplicationContext();
        LauncherEventLogger.logAction("Terms of Service & Privacy Policy", "StartPage");
        StatsReporter.report(getApplicationContext(), 10588, 1);
    }

    @Override
    public final void onSplashReady() {
        if (!GuideUtils.isGuideEnabled(this)) {
            if (splashView != null) {
                // The second child page is cast to SplashItemView2. Its link and Start buttons
                // become visible only when the guide is disabled.
                SplashItemView2 v = (SplashItemView2) splashView.getChildAt(1);
                v.findViewById(R.id.splash_btn_link).setVisibility(View.VISIBLE);
                v.findViewById(R.id.splash_btn_start).setVisibility(View.VISIBLE);
            }
            return;
        }

        // Once the agreement is accepted, nothing more happens and the activity stays open.
        if (FantasyCore.getInstance().agreementStore.isAccepted()) {
            return;
        }
        if (guideHelper == null) {
            guideHelper = new GuideHelper(this);
        }

        // The guide is shown only for these two types, but the activity finishes either way.
        if (guideHelper.guide instanceof com.zalrelin.guide.view.ActivityGuide || guideHelper.guide instanceof com.zalrelin.guide.view.DialogGuide) {
            guideHelper.guide.show();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending timer messages are dropped so finish cannot run after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                unregisterReceiver(closeReceiver);
            } catch (Exception e) {
            }
        }
    }
}
