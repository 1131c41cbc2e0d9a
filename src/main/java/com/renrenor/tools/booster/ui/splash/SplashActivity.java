/*
 * The intro pager: it hosts a SplashView, reacts to its Start and Terms link buttons, and on Start
 * records the intro as shown through IntroActivity.markIntroShown. Closing after Start uses the
 * same two-condition wait as IntroActivity: a 200 ms handler message and the "action_close_splash"
 * broadcast, in either order, with the second one calling finish. onDestroy clears pending
 * messages and unregisters the receiver if it is still registered.
 */
package com.renrenor.tools.booster.ui.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.app.DashboardItemFactory;
import com.renrenor.tools.booster.ui.AboutActivity;

public class SplashActivity extends ProcessBaseActivity implements SplashView.Callback {
    private SplashView splashView;
    private Intent pendingIntent = null;
    private boolean startClicked;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Message 1 is the 200 ms timer from onStartClick. It finishes only if the close
                // broadcast has also arrived.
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
                // The flag prevents a second unregister, here or in onDestroy; errors are
                // swallowed.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // splashView is created before setContentView and given this activity as its callback, so
        // its buttons reach onStartClick and onLinkClick.
        splashView = new SplashView(this);
        pendingIntent = DashboardItemFactory.getPendingIntent(getIntent());
        setContentView(splashView);
        setStatusBarColor(getResources().getColor(R.color.color_bg_splash_item2_start));
        splashView.setCallback(this);
        // Auto-scroll starts only when it is enabled, the view has a scroll handler, and the first
        // page is showing. It sends message 1 to that handler after 500 ms.
        if (SplashView.isAutoScrollEnabled() && splashView.scrollHandler != null && splashView.getCurrentItem() == 0) {
            splashView.scrollHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartClick(View view) {
        // Only the first Start tap is handled.
        if (startClicked) {
            return;
        }

        getApplicationContext();
        LauncherEventLogger.logAction("Start", "StartPage");
        StatsReporter.report(getApplicationContext(), 10589, 1);

        startClicked = true;

        if (splashView != null) {
            splashView.playCloseAnimation();
            if (!receiverRegistered) {
                // The flag is set before registering, so onDestroy attempts to unregister even if
                // registering threw.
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
            // Writes the intro-shown flags in FantasyPref and SharedPrefs, which
            // IntroActivity.isIntroShown later reads.
            IntroActivity.markIntroShown(getApplicationContext());

            finish();

            if (handler != null) {
                // Any pending message 1 is dropped so only one 200 ms timer is live.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 200);
            }

        }
    }

    @Override
    public void onLinkClick(View view) {
        // Opens AboutActivity from the application context, then logs the tap.
        AboutActivity.start(getApplicationContext());

        getApplicationContext();
        LauncherEventLogger.logAction("Terms of Service & Privacy Policy", "StartPage");
        StatsReporter.report(getApplicationContext(), 10588, 1);
    }

    @Override
    public final void onSplashReady() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending timer messages are removed so finish is not called after destruction.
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
