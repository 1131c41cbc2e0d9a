/*
 * Guides the user through granting usage access and notification access. onResume marks each
 * permission as done or pending and plays a ripple on the first one still missing, checking usage
 * access before notification access. Tapping a pending row registers a receiver, then opens the
 * system settings page and a guide activity. When the matching broadcast arrives, the receiver
 * unregisters itself. It then reopens this page if the other permission is still missing, or opens
 * the game launchpad if not. onDestroy unregisters both receivers and stops both ripples.
 */
package com.lanvavik.booster.gm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvavik.booster.gm.launchpad.WaveView;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.lib.notification.NotificationAccessGuideActivity;
import com.lib.notification.NotificationAccessUtils;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;

import java.util.Locale;

/**
 * 为了使用游戏加速, 引导用户去开启usage_stats权限
 */
public class GameMasterOpenPermissionActivity extends ProcessBaseActivity implements View.OnClickListener {
    private final static String TAG = GameMasterOpenPermissionActivity.class.getSimpleName();
    /**
     * Application context, used for permission checks and for starting GameMasterActivity from the
     * receivers.
     */
    Context appContext;
    private ImageView usageStatusIcon;
    private ImageView notificationStatusIcon;
    /**
     * Each receiver is created on the first tap and reused while non-null; it is reset to null
     * after a successful unregister.
     */
    private BroadcastReceiver usageReceiver;
    private BroadcastReceiver notificationReceiver;
    private WaveView usageWaveView;
    private WaveView notificationWaveView;
    private ImageView backButton;
    private RelativeLayout usageLayout;
    private RelativeLayout notificationLayout;
    private TextView usageAccessText;

    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent i = new Intent(context, GameMasterOpenPermissionActivity.class);
        // A non-Activity context needs a new task to start an activity; CLEAR_TOP clears any
        // activities above an existing instance.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Started with request code 19, so the calling fragment gets the result in its own
     * onActivityResult.
     */
    public static void startForResult(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        Intent i = new Intent(fragment.getContext(), GameMasterOpenPermissionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(i, 19);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_open_permission);
        appContext = getApplicationContext();
        setStatusBarColor(getResources().getColor(R.color.color_gm_gradient_start));
        usageStatusIcon = findViewById(R.id.iv_app_usage_permission);
        usageLayout = findViewById(R.id.rl_open_usage_permission);
        notificationLayout = findViewById(R.id.rl_open_notification_permission);

        notificationStatusIcon = findViewById(R.id.iv_notification_permission);
        backButton = findViewById(R.id.iv_app_bar_back);

        usageWaveView = findViewById(R.id.wv_ripple_usage);
        notificationWaveView = findViewById(R.id.wv_ripple_notification);
        usageAccessText = findViewById(R.id.tv_usage_access);
        usageLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        usageStatusIcon.setOnClickListener(this);
        notificationStatusIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The explanation string takes the notification title as its format argument; Locale.US
        // keeps the formatting independent of the device locale.
        usageAccessText.setText(String.format(Locale.US,
                getResources().getString(R.string.string_game_acceleration_usages_access_explain),
                getResources().getString(R.string.string_game_acceleration_notification_title)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the page, for example back from a settings screen, so icons
        // follow the current grant state: ic_finish when granted, ic_right_arrow when not.
        if (UsageAccessUtils.hasUsageAccess(appContext)) {
            usageStatusIcon.setImageResource(R.drawable.ic_finish);
        } else {
            usageStatusIcon.setImageResource(R.drawable.ic_right_arrow);
        }

        if (NotificationAccessUtils.isNotificationAccessEnabled(appContext)) {
            notificationStatusIcon.setImageResource(R.drawable.ic_finish);
        } else {
            notificationStatusIcon.setImageResource(R.drawable.ic_right_arrow);
        }

        // Example: with usage access granted and notification access missing, the notification
        // ripple runs and the usage ripple stops; with both granted, neither runs.
        if (!UsageAccessUtils.hasUsageAccess(appContext)) {
            startWave(usageWaveView);
            stopWave(notificationWaveView);
        } else if (!NotificationAccessUtils.isNotificationAccessEnabled(appContext)) {
            startWave(notificationWaveView);
            stopWave(usageWaveView);
        } else {
            stopWave(usageWaveView);
            stopWave(notificationWaveView);
        }
    }

    private static void startWave(WaveView waveView) {
        // Each ripple lasts 4000 ms, grows to 1.2 times its base radius, is filled in a fixed blue
        // and eases along the curve (0.4, 0, 0.2, 1).
        waveView.setDuration(4000);
        waveView.setMaxRadiusRate(1.2f);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(Color.parseColor("#1A99FF"));
        waveView.setInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f));
        waveView.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_app_usage_permission || id == R.id.rl_open_usage_permission) {
            if (!UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                // The receiver is registered before the settings screen opens so the activation
                // broadcast is not missed; registration failures are ignored.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("usagestats_activate");
                if (usageReceiver == null) {
                    usageReceiver = new BroadcastReceiver() {
                        @Override
                        public final void onReceive(Context context, Intent intent) {
                            if (intent == null) {
                                return;
                            }

                            String action = intent.getAction();
                            if ("usagestats_activate".equals(action)) {
                                // Unregisters first, so later broadcasts of the same action do
                                // nothing.
                                unregisterUsageReceiver();
                                if (!NotificationAccessUtils.isNotificationAccessEnabled(appContext)) {
                                    // Called with this activity as context, so CLEAR_TOP clears
                                    // anything above this page in the task and shows it again for
                                    // the remaining permission.
                                    GameMasterOpenPermissionActivity.start(GameMasterOpenPermissionActivity.this);
                                } else {
                                    GameMasterActivity.start(appContext);
                                }
                            }
                        }
                    };
                }
                try {
                    this.registerReceiver(usageReceiver, intentFilter);
                } catch (Exception ignored) {
                }

                UsageAccessUtils.openUsageAccessSettings(this);
                // The guide activity starts right after the settings screen and is given a hint
                // string from resources.
                NotificationAccessGuideActivity.start(this, appContext.getResources().getString(R.string.find_booster_open_switch));
            } else {
                // When usage access is already granted only the icon stops taking clicks, while
                // the row layout stays clickable; the click is logged either way.
                usageStatusIcon.setClickable(false);
            }
            LauncherEventLogger.logClick("GamePermissionPage", "GameUsageStats_Button", null);
        } else if (id == R.id.iv_notification_permission || id == R.id.rl_open_notification_permission) {
            // Same flow as the usage branch, for notification access; when access is already
            // granted only the click is logged.
            if (!NotificationAccessUtils.isNotificationAccessEnabled(appContext)) {
                IntentFilter intentFilter = new IntentFilter("BROADCAST_NOTIFICATION_ACCESS_ENABLED");
                if (notificationReceiver == null) {
                    notificationReceiver = new BroadcastReceiver() {
                        @Override
                        public final void onReceive(final Context context, Intent intent) {
                            if (intent == null) {
                                return;
                            }

                            String action = intent.getAction();
                            // Broadcasts without an action are dropped before matching.
                            if (TextUtils.isEmpty(action)) {
                                return;
                            }
                            if ("BROADCAST_NOTIFICATION_ACCESS_ENABLED".equals(action)) {
                                unregisterNotificationReceiver();
                                if (!UsageAccessUtils.hasUsageAccess(appContext)) {
                                    GameMasterOpenPermissionActivity.start(GameMasterOpenPermissionActivity.this);
                                } else {
                                    GameMasterActivity.start(appContext);
                                }
                            }
                        }
                    };
                }
                try {
                    registerReceiver(notificationReceiver, intentFilter);
                } catch (Exception ignored) {
                }
                NotificationAccessUtils.openNotificationAccessSettings(this);
                NotificationAccessGuideActivity.start(this, appContext.getResources().getString(R.string.find_booster_open_switch));
            }
            LauncherEventLogger.logClick("GamePermissionPage", "GameNotification_Button", null);
        } else if (id == R.id.iv_app_bar_back) {
            LauncherEventLogger.logClick("GamePermissionPage", "GamePermissionBack", "Button/Key");
            finish();
        }
    }

    final void unregisterUsageReceiver() {
        if (usageReceiver != null) {
            try {
                this.unregisterReceiver(usageReceiver);
                // Clearing the field lets the next tap build and register a fresh receiver.
                usageReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here in case their broadcasts never came, so they do not
        // outlive the activity.
        unregisterNotificationReceiver();
        unregisterUsageReceiver();
        stopWave(usageWaveView);
        stopWave(notificationWaveView);
    }

    private static void stopWave(WaveView waveView) {
        // The null and running checks make this harmless for a ripple that never started or a view
        // that was not found.
        if (waveView != null && waveView.running) {
            waveView.stop();
        }
    }

    final void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            try {
                this.unregisterReceiver(notificationReceiver);
                notificationReceiver = null;
            } catch (Exception ignored) {

            }
        }
    }
}
